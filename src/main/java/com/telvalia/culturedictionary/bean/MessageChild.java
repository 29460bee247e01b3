/*
 * One message with an id, a title and a body, exposed through getters only.
 */
package com.telvalia.culturedictionary.bean;

/**
 * 一条消息
 */
public class MessageChild {
	private String id;
	private String title;
	private String content;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
