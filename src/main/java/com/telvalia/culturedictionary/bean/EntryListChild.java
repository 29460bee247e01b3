/*
 * One entry in a list: id, title, body, category, type and one image string, all strings with
 * getters only. A field left unset stays null.
 */
package com.telvalia.culturedictionary.bean;

/**
 * 列表中的一个词条
 */
public class EntryListChild {
	private String id;
	private String title;
	private String content;
	private String classify;
	private String type;
	private String image;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getClassify() {
		return classify;
	}

	public String getType() {
		return type;
	}

	public String getImage() {
		return image;
	}
}
