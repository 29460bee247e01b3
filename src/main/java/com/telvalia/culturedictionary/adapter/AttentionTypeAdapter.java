/*
 * Shows category names in three columns, each of which can be toggled. The focus array runs in
 * parallel with datas: setFocus flips an entry between 0 and 1 and redraws, and getView draws 1
 * with a blue background and 0 with a white one. The array is sized once in the constructor, so it
 * covers only the items present at construction.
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

/**分类**/
public class AttentionTypeAdapter extends MyBaseAdapter<String> {

	private List<String> datas;
	public Context context;
	/**
	 * Per-position toggle state: 1 means selected and 0 means not.
	 */
	private int[] focus;
	private View currentView;
	
	public AttentionTypeAdapter(Context context,
			List<String> datas) {
		super(datas);
		this.context=context;
		this.datas =datas;
		this.focus=new int[datas.size()];
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder= new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_type_list, null);
			currentView=convertView;
			holder.txtType = getTextView(R.id.txt_type,true,31);
			
			holder.relativeMark = getRateView(R.id.relative_mark,true);
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) holder.relativeMark.getLayoutParams();
			// Splits the width into three columns. For example, a 1080 px screen with 140 scaled
			// to 140 gives (1080 − 140) / 3 = 313 px.
			params.width=(ScreenConfig.SCRREN_W-LayoutUtils.getRate4pxH(140))/3;
			params.height=LayoutUtils.getRate4pxH(108);
			holder.relativeMark.setLayoutParams(params);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.txtType.setText(datas.get(position));
		// Selected items are drawn on blue with gray text, the rest on white with white text.
		if(focus[position]==1){
			holder.txtType.setBackground(context.getResources().getDrawable(R.drawable.corners_10_blue));
			holder.txtType.setTextColor(context.getResources().getColor(R.color.text_normal_gray));
		}else{
			holder.txtType.setBackground(context.getResources().getDrawable(R.drawable.corners_10_white));
			holder.txtType.setTextColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}

	@Override
	public Context getContext() {
		return context;
	}
	
	private class ViewHolder {
		private TextView txtType;
		private RelativeLayout relativeMark;
	}

	@Override
	public View findViewById(int id) {
		return currentView.findViewById(id);
	}
	
	/**
	 * Out-of-range positions are ignored; otherwise this flips the entry's state and redraws.
	 */
	public void setFocus(int position){
		if(position<0||position>=datas.size()){
			return;
		}
		if(focus[position]==1){
			focus[position]=0;
		}else{
			focus[position]=1;
		}
		notifyDataSetChanged();
	}

}
