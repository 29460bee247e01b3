/*
 * Shows each string of a list as one text row. It inflates item_simple_string and reuses rows
 * through a tag that holds the row's TextView.
 */
package com.telvalia.culturedictionary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvalia.culturedictionary.R;

import java.util.List;

/**
 * 文字列表（类型菜单）
 */
public class SimpleStringAdapter extends MyBaseAdapter<String> {
	private List<String> datas;
	private Context context;
	/**
	 * This is the row being inflated. findViewById searches it, which is how the base class's
	 * getTextView reaches the new row's title.
	 */
	private View currentView;

	public SimpleStringAdapter(Context context, List<String> datas) {
		super(datas);
		this.context = context;
		this.datas = datas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView txtTitle;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_simple_string, null);
			// Must be set before getTextView, or the lookup would search the previous row or a
			// null view.
			currentView = convertView;
			txtTitle = getTextView(R.id.txt_title, true, 32f);
			// The tag caches the title, so recycled rows skip the lookup and the rescaling.
			convertView.setTag(txtTitle);
		} else {
			txtTitle = (TextView) convertView.getTag();
		}
		txtTitle.setText(datas.get(position));
		return convertView;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public View findViewById(int id) {
		return currentView.findViewById(id);
	}
}
