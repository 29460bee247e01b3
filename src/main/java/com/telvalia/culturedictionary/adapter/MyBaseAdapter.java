/*
 * Holds an optional data list for a ListView adapter and scales child views to screen ratio.
 * getCount treats a null list as empty, but getItem reads the list directly. Subclasses supply
 * getContext and findViewById. getRateView and getTextView look views up through that
 * findViewById, so a subclass must point it at the row being built before calling them.
 */
package com.telvalia.culturedictionary.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cd.libs.layout.LayoutUtils;

import java.util.List;

/**
 * 列表适配器基类：数据列表与跟随屏幕比例的控件
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	private List<T> list;

	public MyBaseAdapter(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Swaps the list without calling notifyDataSetChanged, so callers must refresh the view
	 * themselves.
	 */
	public void setData(List<T> datas) {
		this.list = datas;
	}

	/**
	 * 追加到同一个列表
	 */
	public void addData(List<T> datas) {
		// New items go into the existing list object, so the list given at construction is
		// changed. If either list is null nothing is added, but the views are still refreshed.
		if (list != null && datas != null) {
			list.addAll(datas);
		}
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	protected <V extends View> V getRateView(int id, boolean isMin) {
		View childView = findViewById(id);
		LayoutUtils.rateScale(getContext(), childView, isMin);
		return (V) childView;
	}

	@SuppressWarnings("unchecked")
	protected <V extends View> V getTextView(int id, boolean isMin, float textSize) {
		View childView = getRateView(id, isMin);
		if (childView instanceof TextView) {
			LayoutUtils.setTextSize((TextView) childView, textSize);
		}
		return (V) childView;
	}

	public abstract Context getContext();

	public abstract View findViewById(int id);
}
