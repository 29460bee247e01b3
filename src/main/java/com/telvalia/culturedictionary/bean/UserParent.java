/*
 * The login response. LoginDialog parses it with Gson and saves its data as the local user.
 */
package com.telvalia.culturedictionary.bean;

/**
 * 用户信息返回
 */
public class UserParent extends ParentBean {
	private Userdatadb data;

	public Userdatadb getData() {
		return data;
	}
}
