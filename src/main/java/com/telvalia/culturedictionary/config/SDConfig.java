/*
 * Builds the folder paths under external storage once, when the class is first loaded. All three
 * sit inside ROOT, and none of the folders is created here.
 */
package com.telvalia.culturedictionary.config;

import android.os.Environment;

/**
 * SD卡缓存目录
 */
public class SDConfig {
	public static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CultureDictionary";
	/** 用户头像 */
	public static final String USERS = ROOT + "/users";
	/** 词条图片 */
	public static final String ENTRY = ROOT + "/entry";
	/** 看大图 */
	public static final String SCAN_IMG = ROOT + "/scan";
}
