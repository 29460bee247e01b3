/*
 * Holds a row id and one push on/off flag, with a getter and a setter.
 */
package com.telvalia.culturedictionary.bean;

/**
 * 推送开关，保存在本地数据库中
 */
public class PushDB {
	private int id;
	private boolean push;

	public boolean isPush() {
		return push;
	}

	public void setPush(boolean push) {
		this.push = push;
	}
}
