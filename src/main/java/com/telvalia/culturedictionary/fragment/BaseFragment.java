/*
 * Fragment base that scales views the same way MyDialog does and forwards loading and token calls
 * to its host activity. Each forwarding method casts getActivity() to BaseActivity, so the
 * fragment must be attached to a BaseActivity when they run. Subclasses supply getContext and
 * findViewById.
 */
package com.telvalia.culturedictionary.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.cd.libs.layout.LayoutUtils;
import com.telvalia.culturedictionary.activity.BaseActivity;

/**
 * Fragment基类：跟随屏幕比例的控件，加载框与登录token交给所在的 BaseActivity
 */
public abstract class BaseFragment extends Fragment {
	@SuppressWarnings("unchecked")
	protected <T extends View> T getRateView(int id, boolean isMin) {
		View childView = findViewById(id);
		LayoutUtils.rateScale(getContext(), childView, isMin);
		return (T) childView;
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T getTextView(int id, boolean isMin, float textSize) {
		View childView = getRateView(id, isMin);
		if (childView instanceof TextView) {
			LayoutUtils.setTextSize((TextView) childView, textSize);
		}
		return (T) childView;
	}

	public void showLoad(String msg) {
		((BaseActivity) getActivity()).showLoad(msg);
	}

	public void cancelLoad() {
		((BaseActivity) getActivity()).cancelLoad();
	}

	/**
	 * 获取token，未登录为空
	 */
	public String getToken() {
		// The cast throws ClassCastException for any other host, and getActivity() returns null
		// once the fragment is detached.
		return ((BaseActivity) getActivity()).getToken();
	}

	@Override
	public abstract Context getContext();

	public abstract View findViewById(int id);
}
