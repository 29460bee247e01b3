/*
 * One settings item whose title is fixed at construction.
 */
package com.telvalia.culturedictionary.bean;

/**
 * 设置列表的一项
 */
public class SystemSettingData {
	private String title;

	public SystemSettingData(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
