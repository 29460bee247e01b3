/*
 * Global constants and shared state: the server base address, the guide images, the profile field
 * names and a static image list. The server string is joined with paths such as "Public/login".
 * The image list is shared between whoever sets it and whoever reads it.
 */
package com.telvalia.culturedictionary.config;

import com.telvalia.culturedictionary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局配置
 */
public class Config {
	/** 接口地址：系统属性 culturedictionary.server 可指向别的服务器 */
	public static String getServer() {
		// The system property is used when it is set; otherwise the built-in base is used. The
		// base ends with a slash, so callers append relative paths directly.
		return System.getProperty("culturedictionary.server", "https://203.0.113.10/gjservice/WHBK/index.php/App/");
	}

	/** 引导页图片 */
	public static final int[] GUIDES = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };

	/** 修改个人信息的字段名 */
	public static final String NICK = "nickname";
	public static final String NAME = "name";
	public static final String PHONE = "phone";
	public static final String ADDRESS = "address";
	public static final String HEADIMG = "headimg";
	public static final String SEX = "sex";

	/** 交给看图页的图片 */
	private static List<String> imgStrings = new ArrayList<String>();

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show up in
	 * getImgStrings.
	 */
	public static void setImgStrings(List<String> imgs) {
		imgStrings = imgs;
	}

	public static List<String> getImgStrings() {
		return imgStrings;
	}
}
