/*
 * Shows comments as rows holding a nickname, content text and an avatar loaded by Uri into a
 * Fresco SimpleDraweeView. Rows are inflated and scaled once, then reused through a ViewHolder.
 * setData replaces the list and addData appends to it, and both redraw.
 */
package com.telvalia.culturedictionary.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cd.libs.layout.LayoutUtils;
import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.bean.CommentData;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 评论列表
 *
 */
public class CommentAdapter extends BaseAdapter {

	private Context context;
	private List<CommentData> datas;

	public CommentAdapter(Context context, List<CommentData> datas) {
		super();
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return datas==null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the comment object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// 优化部分
			// 缓存优化
			convertView = LayoutInflater.from(context).inflate(R.layout.item_talk_list, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.txt_name);
			viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.txt_content);
			viewHolder.headImageView = (SimpleDraweeView) convertView.findViewById(R.id.img_head);
			// Scaling and text sizes are applied only at inflation, so recycled rows keep them.
			LayoutUtils.rateScale(context, convertView.findViewById(R.id.line), true);
			LayoutUtils.setTextSize(viewHolder.nameTextView, 30);
			LayoutUtils.setTextSize(viewHolder.contentTextView, 30);
			LayoutUtils.rateScale(context, viewHolder.headImageView, true);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.nameTextView.setText(datas.get(position).getNickname());
		viewHolder.contentTextView.setText(datas.get(position).getContent());
		// The avatar is loaded from the headimg string parsed as a Uri.
		viewHolder.headImageView.setImageURI(Uri.parse(datas.get(position).getHeadimg()));
		return convertView;
	}

	public static class ViewHolder {
		private TextView nameTextView;
		private TextView contentTextView;
		private SimpleDraweeView headImageView;
	}

	public void setData(List<CommentData> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	public void addData(List<CommentData> datas) {
		// Appends in place to the current list object, so datas must be non-null.
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}
}
