package com.telvalia.culturedictionary.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.cd.libs.layout.LayoutUtils;
import com.telvalia.culturedictionary.dialog.Loading;
import com.telvalia.culturedictionary.util.LoginUtils;

/**
 * Fragment基类：跟随屏幕比例的控件、加载框与登录token
 */
public abstract class BaseFragment extends Fragment {
	private Loading load;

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
		if (load == null)
			load = new Loading(getActivity());
		if (!load.isShowing())
			load.show();
	}

	public void cancelLoad() {
		if (load != null) {
			load.cancel();
		}
	}

	/**
	 * 获取token，未登录为空
	 */
	public String getToken() {
		LoginUtils lu = new LoginUtils(getActivity().getApplicationContext());
		return lu.getUser() != null ? lu.getToken() : "";
	}

	@Override
	public abstract Context getContext();

	public abstract View findViewById(int id);
}
