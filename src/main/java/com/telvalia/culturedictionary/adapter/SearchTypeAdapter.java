/*
 * Lays out search type labels as equal-width cells and highlights the single chosen one. getView
 * inflates and sizes a cell once, then on every bind sets the label text and its colours from
 * focus. setFocus is the only method here that changes focus, and each change triggers a redraw so
 * all visible cells pick up the new colours.
 */
package com.telvalia.culturedictionary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.layout.ScreenConfig;
import com.telvalia.culturedictionary.R;

import java.util.List;

/**
 * Grid of search type labels with at most one selected. focus holds the selected position, and -1
 * means none.
 */
public class SearchTypeAdapter extends MyBaseAdapter<String> {
	private List<String> datas;
	public Context context;
	private int focus = -1;
	
	/**
	 * Row most recently inflated; findViewById looks up ids only inside it.
	 */
	private View currentView;
	
	public SearchTypeAdapter(Context mContext, List<String> datas) {
		super(datas);
		this.context = mContext;
		this.datas = datas;
	}
	
	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_type_list, null);
			currentView = convertView;
			
			viewHolder.txtType = getTextView(R.id.txt_type , true, 29f);
			viewHolder.relativeMark = getRateView(R.id.relative_mark, true);
			
			RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) viewHolder.relativeMark.getLayoutParams();
			// Three cells share the width left after a scaled 140 margin; on a 1080 screen with a
			// scaled margin of 140, each cell is (1080 - 140) / 3 = 313, the remainder dropped by
			// integer division.
			mLayoutParams.width = (ScreenConfig.SCRREN_W -  LayoutUtils.getRate4pxH(140f))/3;
			mLayoutParams.height = LayoutUtils.getRate4pxH(108f);
			viewHolder.relativeMark.setLayoutParams(mLayoutParams);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.txtType.setText(datas.get(position));
		
		// A focus outside the list is treated as no selection. Every branch sets both background
		// and text colour so recycled rows are fully reset.
		if (focus >= 0 && focus < datas.size()) {
			if (focus == position) {
				viewHolder.txtType.setBackground(context.getResources().getDrawable(R.drawable.corners_10_blue));
				viewHolder.txtType.setTextColor(context.getResources().getColor(R.color.white));
			}else{
				viewHolder.txtType.setBackground(context.getResources().getDrawable(R.drawable.corners_10_white));
				viewHolder.txtType.setTextColor(context.getResources().getColor(R.color.text_normal_gray));
			}
		}else{
			viewHolder.txtType.setBackground(context.getResources().getDrawable(R.drawable.corners_10_white));
			viewHolder.txtType.setTextColor(context.getResources().getColor(R.color.text_normal_gray));
		}
		
		
		return convertView;
	}
	
	private class ViewHolder {
		private TextView txtType;
		private RelativeLayout relativeMark;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public View findViewById(int id) {
		return currentView.findViewById(id);
	}
	
	/**
	 * Toggles selection: with focus 2, setFocus(2) clears it to -1 and setFocus(4) moves it to 4;
	 * a position outside the list, such as -1, is ignored and causes no redraw.
	 */
	public void setFocus(int position) {
		if (position >= 0 && position < datas.size()) {
			if (focus == position) {
				focus = -1;
			}else{
				focus = position;
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the selected position, or -1 when nothing is chosen.
	 */
	public int getFocus() {
		return focus;
	}
}
