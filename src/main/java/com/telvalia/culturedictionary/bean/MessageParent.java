/*
 * A list of messages, on top of ParentBean's status and message.
 */
package com.telvalia.culturedictionary.bean;

import java.util.List;

/**
 * 消息列表
 */
public class MessageParent extends ParentBean {
	private List<MessageChild> data;

	public List<MessageChild> getData() {
		return data;
	}
}
