/*
 * Binds followed entries to swipeable rows. Each row's HorizontalScrollView can be slid open to
 * show an action panel holding a delete button. The touch listener snaps a row open or closed on
 * release and remembers it in `view`, so the next touch-down closes it. Delete and body taps
 * report the entry's id, parsed to int, to OnSlipDelete. The type tag is coloured by matching one
 * of three fixed labels.
 */
package com.telvalia.culturedictionary.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.layout.ScreenConfig;
import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.bean.EntryListChild;
import com.telvalia.culturedictionary.util.MyUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AttendAdapter extends MyBaseAdapter<EntryListChild> {

	/**
	 * Local reference to the row data; setData keeps it in step with the base class.
	 */
	private List<EntryListChild> datas;
	private Context context;
	private OnSlipDelete mSlipDelete;
	/**
	 * Raw screen coordinates at touch-down (x1, y1) and touch-up (x2, y2), compared to detect a
	 * tap with no movement.
	 */
	private float x1;
	private float x2;
	private float y1;
	private float y2;
	/**
	 * Last row that received ACTION_UP; its scroll view is closed on the next ACTION_DOWN on any
	 * row.
	 */
	private View view;
	/**
	 * Set to each newly inflated row before its children are looked up, so findViewById below
	 * searches that row.
	 */
	private View currentView;
	/**
	 * Labels compared with getType() to pick the red, orange or green tag background.
	 */
	private String[] type = new String[] { "热门词条", "新增词条", "推荐词条" };
	
	public AttendAdapter(Context context, List<EntryListChild> datas,OnSlipDelete slipDelete) {
		super(datas);
		this.context = context;
		this.datas = datas;
		this.mSlipDelete = slipDelete;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_attend_list, null);
			currentView=convertView;
			mViewHolder.hSView = getRateView(R.id.hsv,true);
			mViewHolder.line = getRateView(R.id.horizontal_line_two,true);
			mViewHolder.txtTitle = getTextView(R.id.txt_title, true,35);
			mViewHolder.txtContent = getTextView(R.id.txt_content, true,30);
			mViewHolder.txtMarkOne = getTextView(R.id.txt_mark_one, true,22);
			mViewHolder.txtMarkTwo = getTextView(R.id.txt_mark_two, true,22);
			mViewHolder.img=getRateView(R.id.img_entry_list, true);
			mViewHolder.action=convertView.findViewById(R.id.ll_action);
			mViewHolder.layout=getRateView(R.id.relative_entry_list, true);
			mViewHolder.deleteBtn=getRateView(R.id.delete_btn, true);
			ViewGroup.LayoutParams mLayoutParams=mViewHolder.layout.getLayoutParams();
			// Fixes the content width to the screen width minus a scaled 56 px.
			mLayoutParams.width=ScreenConfig.SCRREN_W-LayoutUtils.getRate4px(56);
			mViewHolder.layout.setLayoutParams(mLayoutParams);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Listeners are rebound on every call, so a recycled row reports its current position, not
		// the one it was created for.
		mViewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mSlipDelete!=null){
					// Integer.parseInt throws NumberFormatException if the entry id is not
					// numeric.
					mSlipDelete.onDelete(Integer.parseInt(datas.get(position).getId()), position);
				}
			}
		});
		
		mViewHolder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mSlipDelete!=null){
					mSlipDelete.onCallClick(Integer.parseInt(datas.get(position).getId()));
				}
			}
		});
		
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Records the start point and closes the previously released row, which may be
				// this same row.
				case MotionEvent.ACTION_DOWN:
					x1 = event.getRawX();
					y1 = event.getRawY();
					if (view != null) {
						ViewHolder otherHolder = (ViewHolder) view.getTag();
						otherHolder.hSView.smoothScrollTo(0, 0);
					}
					break;
				case MotionEvent.ACTION_UP:
					x2 = event.getRawX();
					y2 = event.getRawY();
					ViewHolder viewHolder = (ViewHolder) v.getTag();
					view = v;
					// Snaps by the halfway point of the action panel. For example, with actionW =
					// 200, a scrollX of 90 (< 100) closes the row and 130 opens it fully to 200.
					int scrollX = viewHolder.hSView.getScrollX();
					int actionW = viewHolder.action.getWidth();
					if (scrollX < actionW / 2) {
						viewHolder.hSView.smoothScrollTo(0, 0);
					} else {
						viewHolder.hSView.smoothScrollTo(actionW, 0);
					}
					// A release at exactly the touch-down point on a row that is scrolled open
					// closes it, overriding the snap above.
					if (Math.abs(x2 - x1) == 0
							&& Math.abs(y2 - y1) == 0
							&& scrollX != 0) {
						viewHolder.hSView.smoothScrollTo(0, 0);
					}
					// Consumes ACTION_UP. Every other action returns false, so normal handling
					// continues.
					return true;
				default:
					break;
				}
				return false;
			}
		});
		
		// A recycled row may come back slid open, so it is reset without animation.
		if (mViewHolder.hSView.getScrollX() != 0) {
			mViewHolder.hSView.scrollTo(0, 0);
		}
		EntryListChild data=datas.get(position);
		mViewHolder.txtTitle.setText(data.getTitle());
		mViewHolder.txtContent.setText(data.getContent());
		mViewHolder.txtMarkTwo.setText(data.getClassify());
		mViewHolder.txtMarkOne.setText(data.getType());
		// Each tag and the image are hidden when MyUtils.isNull reports their value as empty.
		if(MyUtils.isNull(data.getClassify())){
			mViewHolder.txtMarkTwo.setVisibility(View.GONE);
		}else{
			mViewHolder.txtMarkTwo.setVisibility(View.VISIBLE);
		}
		if(MyUtils.isNull(data.getType())){
			mViewHolder.txtMarkOne.setVisibility(View.GONE);
		}else{
			mViewHolder.txtMarkOne.setVisibility(View.VISIBLE);
			// type[0] gives red, type[1] orange and type[2] green; any other non-empty type gets
			// white.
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
		if(MyUtils.isNull(datas.get(position).getImage())){
			mViewHolder.img.setVisibility(View.GONE);
		}else{
			mViewHolder.img.setVisibility(View.VISIBLE);
			mViewHolder.img.setImageURI(Uri.parse(datas.get(position).getImage()));
		}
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

	
	@Override
	public void setData(List<EntryListChild> datas) {
		super.setData(datas);
		this.datas = datas;
		notifyDataSetChanged();
	}
	
	
	@Override
	public void addData(List<EntryListChild> datas) {
		if(datas!=null){
			if(datas.size()>0){
			super.addData(datas);}
		}
	}
	
	
	/**
	 * Removes by index from the local list and redraws.
	 */
	public void remove(int position) {
		datas.remove(position);
		notifyDataSetChanged();
	}


	public List<EntryListChild> getData() {
		return datas;
	}

	private class ViewHolder {
		private RelativeLayout relative;
		private RelativeLayout layout;
		private TextView txtTitle;
		private TextView txtContent;
		private TextView txtMarkOne;
		private TextView txtMarkTwo;
		private SimpleDraweeView img;
		public View line;
		private HorizontalScrollView hSView;
		public View action;
		public View deleteBtn;
	}
	
	
	/**内部接口**/
	public interface OnSlipDelete{
		
		public void onDelete(int id,int position);

		public void onCallClick(int id);

	}
	

}
