/*
 * Base dialog that scales views to screen ratio. Subclasses override findViewById so that lookups
 * search their own inflated root, and they supply getDialogContext. getRateView scales a view
 * through LayoutUtils using the dialog's context. getTextView also sets the text size when the
 * view is a TextView.
 */
package com.telvalia.culturedictionary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.cd.libs.layout.LayoutUtils;

/**
 * 对话框基类：控件跟随屏幕比例
 */
public abstract class MyDialog extends Dialog {

	protected MyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 获取View，跟进屏幕比例的
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getRateView(int id, boolean isMin) {
		View childView = findViewById(id);
		LayoutUtils.rateScale(getContext(), childView, isMin);
		return (T) childView;
	}

	/**
	 * 获取TEXTVIEW 设置字体大小
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getTextView(int id, boolean isMin, float textSize) {
		View childView = getRateView(id, isMin);
		// Views that are not TextViews are returned scaled but with no text size set.
		if (childView instanceof TextView) {
			LayoutUtils.setTextSize((TextView) childView, textSize);
		}
		return (T) childView;
	}

	public abstract Context getDialogContext();
}
