/*
 * Binds settings entries to rows of a title and an icon. A row is inflated and its parts scaled
 * once, then cached in a ViewHolder tag; each later bind only sets the text and icon URI for the
 * position.
 */
package com.telvalia.culturedictionary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.bean.SettingData;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class SettingAdapter extends MyBaseAdapter<SettingData> {
	private List<SettingData> datas;
	public Context context;
	
	private View currentView;
	
	public SettingAdapter(Context mContext, List<SettingData> datas) {
		super(datas);
		this.context = mContext;
		this.datas = datas;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_setting, null);
			currentView = convertView;
			
			viewHolder.txtTitle = getTextView(R.id.title , true, 34f);
			viewHolder.img = getRateView(R.id.img_tip, true);
			// These three views are only scaled; no reference is kept because nothing in them
			// changes per row.
			getRateView(R.id.jiantou, true);
			getRateView(R.id.line_layout, true);
			getRateView(R.id.bottom_line, true);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.txtTitle.setText(datas.get(position).getTitle());
		// Set on every bind so a recycled row shows this position's icon, not the one it held
		// before.
		viewHolder.img.setImageURI(datas.get(position).getIcon());
		
		
		return convertView;
	}
	
	private class ViewHolder {
		private TextView txtTitle;
		private SimpleDraweeView img;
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
