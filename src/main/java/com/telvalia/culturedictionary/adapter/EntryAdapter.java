/*
 * Binds dictionary entry records to list rows, each showing a title, content, up to two tag labels
 * and an optional image. getView inflates a row only when no recycled view is offered, scales its
 * children once and caches them in a ViewHolder stored as the view's tag; recycled rows reuse that
 * holder. Every bind resets the visibility of the tags and image and the first tag's background,
 * so a recycled row keeps nothing from its previous entry. setData and addData forward to the base
 * adapter and then refresh the list.
 */
package com.telvalia.culturedictionary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.bean.EntryListChild;
import com.telvalia.culturedictionary.util.MyUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class EntryAdapter extends MyBaseAdapter<EntryListChild> {
	private List<EntryListChild> datas;
	private Context context;
	
	/**
	 * Row most recently inflated; findViewById searches only inside it, so it is assigned before
	 * the lookups that follow each inflation.
	 */
	private View currentView;
	
	/**
	 * Labels matched exactly against an entry's type to pick the first tag's colour; their order
	 * matters because getView compares against index 0, 1 and 2.
	 */
	private String[] type = {"热门词条", "新增词条", "推荐词条",};
	public EntryAdapter(Context mContext, List<EntryListChild> datas) {
		super(datas);
		this.context = mContext;
		this.datas = datas;
	}
	
	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_entry_list, null);
			currentView = convertView;
			
			getRateView(R.id.relative_entry_list, true);
			mViewHolder.txtTitle = getTextView(R.id.txt_title , true, 35f);
			mViewHolder.txtContent = getTextView(R.id.txt_content , true, 30f);
			mViewHolder.txtMarkOne = getTextView(R.id.txt_mark_one , true, 22f);
			mViewHolder.txtMarkTwo = getTextView(R.id.txt_mark_two , true, 22f);
			
			getRateView(R.id.horizontal_line_two, true);
			mViewHolder.img = getRateView(R.id.img_entry_list, true);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// position indexes the local list, which setData keeps pointing at the current data.
		EntryListChild data = datas.get(position);
		mViewHolder.txtTitle.setText(data.getTitle());
		mViewHolder.txtContent.setText(data.getContent());
		mViewHolder.txtMarkTwo.setText(data.getClassify());
		mViewHolder.txtMarkOne.setText(data.getType());
		// An empty classify hides the second tag; the else branch is needed because a recycled row
		// may have hidden it for an earlier entry.
		if(MyUtils.isNull(data.getClassify())){
			mViewHolder.txtMarkTwo.setVisibility(View.GONE);
		}else {
			mViewHolder.txtMarkTwo.setVisibility(View.VISIBLE);
		}
		if(MyUtils.isNull(data.getType())){
			mViewHolder.txtMarkOne.setVisibility(View.GONE);
		}else{
			mViewHolder.txtMarkOne.setVisibility(View.VISIBLE);
			// A type equal to the first label gets the red background, the second orange, the
			// third green, and any other non-empty type white.
			if(data.getType().equals(type[0])){
				mViewHolder.txtMarkOne.setBackground(context.getResources().getDrawable(R.drawable.corners_20_red));
			}else if(data.getType().equals(type[1])){
				mViewHolder.txtMarkOne.setBackground(context.getResources().getDrawable(R.drawable.corners_20_orange));
			}else if(data.getType().equals(type[2])){
				mViewHolder.txtMarkOne.setBackground(context.getResources().getDrawable(R.drawable.corners_20_green));
			}else{
				mViewHolder.txtMarkOne.setBackground(context.getResources().getDrawable(R.drawable.corners_20_white));
			}
		}
		
		// With no image the view is removed from the layout with GONE; otherwise the string is
		// parsed as a URI and handed to the drawee view to load.
		if(MyUtils.isNull(data.getImage())){
			mViewHolder.img.setVisibility(View.GONE);
		}else{
			mViewHolder.img.setVisibility(View.VISIBLE);
			mViewHolder.img.setImageURI(Uri.parse(data.getImage()));
		}
		return convertView;
	}
	
	private class ViewHolder {
		private TextView txtTitle, txtContent, txtMarkOne, txtMarkTwo;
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
	
	@Override
	public void setData(List<EntryListChild> datas) {
		super.setData(datas);
		// Keeps the local reference in step so getView and getData read the new list.
		this.datas = datas;
		notifyDataSetChanged();
	}
	
	@Override
	public void addData(List<EntryListChild> datas) {
		super.addData(datas);
		notifyDataSetChanged();
	}
	
	public List<EntryListChild> getData(){
		return datas;
	}
}
