/*
 * Stores a row id and a first-time flag. The flag can only be written here, not read.
 */
package com.telvalia.culturedictionary.bean;

/**
 * 是否已看过引导页，保存在本地数据库中
 */
public class Guidebeandb {
	private int id;
	private boolean first;

	public void setFirst(boolean first) {
		this.first = first;
	}
}
