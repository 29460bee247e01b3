/*
 * The logged-in user: a local id, a token and profile fields. Every field except headimg has a
 * setter, so the avatar can only come from whatever builds the object. UserInfoAdapter reads
 * nickname, name, phone, address and headimg for its rows.
 */
package com.telvalia.culturedictionary.bean;

/**
 * 登录用户，保存在本地数据库中
 */
public class Userdatadb {
	private int id;
	private String token;
	private String nickname;
	private String name;
	private String headimg;
	private String phone;
	private String address;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
