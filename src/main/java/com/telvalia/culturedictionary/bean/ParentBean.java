/*
 * Base of the response types here. LoginDialog and RegisterDialog parse subclasses of it and
 * compare status with 1.
 */
package com.telvalia.culturedictionary.bean;

/**
 * 接口返回的基本结构：status 为 1 表示成功，msg 为提示信息
 */
public class ParentBean {
	private int status;
	private String msg;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
}
