/*
 * Process-wide application object. It stores itself for static access, initialises Fresco at
 * start-up, and keeps a flag that marks whether profile data has changed.
 */
package com.telvalia.culturedictionary.application;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

public class AppApplication extends Application {
	/** 短信验证的 appkey，找回密码时一并提交 */
	public static final String APPKEY = "culturedictionary";

	private static AppApplication instance;

	/** 个人信息是否有修改 */
	private boolean userInfoHasChange = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line runs.
		instance = this;
		// Fresco must be initialised before any SimpleDraweeView is drawn, such as the avatar in
		// UserInfoAdapter.
		Fresco.initialize(this);
	}

	public static AppApplication getInstance() {
		return instance;
	}

	public boolean isUserInfoHasChange() {
		return userInfoHasChange;
	}

	public void setUserInfoHasChange(boolean userInfoHasChange) {
		this.userInfoHasChange = userInfoHasChange;
	}
}
