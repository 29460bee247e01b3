/*
 * One side-menu item: a title string and an icon given as a Uri, both settable after construction.
 */
package com.telvalia.culturedictionary.bean;

import android.net.Uri;

/**
 * 侧边栏列表的一项：标题与图标
 */
public class SettingData {
	private String title;
	private Uri icon;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Uri getIcon() {
		return icon;
	}

	public void setIcon(Uri icon) {
		this.icon = icon;
	}
}
