/*
 * Shows message rows that slide sideways to reveal a delete action. Each row sits in a
 * HorizontalScrollView; a touch listener snaps it fully open or closed when the finger lifts, and
 * closes the previously touched row when a new touch starts. The delete button reports the row
 * through the OnSlipDelete callback passed to the constructor, after which the caller can drop the
 * item with remove. Row views are inflated once, sized against the screen and cached in a
 * ViewHolder tag.
 */
package com.telvalia.culturedictionary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.libs.imageloader.ImageLoader;
import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.layout.ScreenConfig;
import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.bean.MessageChild;
import com.telvalia.culturedictionary.config.SDConfig;

import java.util.List;

public class MessageAdapter extends MyBaseAdapter<MessageChild> {
	private List<MessageChild> datas;
	private Context context;
	
	private View currentView;
	
	/**
	 * Last row that received a finger lift; the next touch-down on any row scrolls this one shut,
	 * so only one row stays open after a new touch.
	 */
	private View view;
	/**
	 * Raw screen coordinates of the touch-down and the lift, shared by all rows.
	 */
	private float x1, y1, x2, y2;
	
	private ImageLoader mImageLoader;
	
	public MessageAdapter(Context mContext, List<MessageChild> datas, OnSlipDelete onSlipDelete) {
		super(datas);
		this.context = mContext;
		this.datas = datas;
		mSlipDelete = onSlipDelete;
		mImageLoader = new ImageLoader(SDConfig.ENTRY);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message_list, null);
			currentView = convertView;
			
			getRateView(R.id.relative_entry_list, true);
			mViewHolder.hSView = getRateView(R.id.hsv, true);
			mViewHolder.action = convertView.findViewById(R.id.ll_action);
			mViewHolder.txtTitle = getTextView(R.id.txt_title , true, 33f);
			mViewHolder.txtContent = getTextView(R.id.txt_content , true, 28f);
			mViewHolder.layout = getRateView(R.id.relative_entry_list, true);
			mViewHolder.deleteBtn = getRateView(R.id.delete_btn,true);
			
			ViewGroup.LayoutParams mLayoutParams = mViewHolder.layout.getLayoutParams();
			// Card width is the screen width minus a scaled 40, and its height a scaled 222.
			mLayoutParams.width = ScreenConfig.SCRREN_W - LayoutUtils.getRate4px(40f);
			mLayoutParams.height = LayoutUtils.getRate4pxH(222f);
			mViewHolder.layout.setLayoutParams(mLayoutParams);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Set on every bind, not only at inflation, so a recycled row reports its current position
		// rather than the one it was first built for.
		mViewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSlipDelete != null) {
					mSlipDelete.onDelete(1, position);
				}
			}
		});
		
		convertView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 手指 按下屏幕动作：

					x1 = event.getRawX();
					y1 = event.getRawY();

					if (view != null) {
						ViewHolder viewHolder = (ViewHolder) view.getTag();
						viewHolder.hSView.smoothScrollTo(0, 0);
					}
					break;
				case MotionEvent.ACTION_MOVE: // 手指 移动屏幕动作：
					break;

				case MotionEvent.ACTION_UP:// 手指 离开屏幕动作：

					x2 = event.getRawX();
					y2 = event.getRawY();
					// Snap rule: with an action width of 200, a scroll of 120 passes half (100)
					// and opens fully to 200, while a scroll of 80 closes to 0.
					ViewHolder viewHolder = (ViewHolder) v.getTag();
					view = v;
					int scrollX = viewHolder.hSView.getScrollX();
					int actionW = viewHolder.action.getWidth();
					if (scrollX < actionW / 2) {
						viewHolder.hSView.smoothScrollTo(0, 0);
					} else {
						viewHolder.hSView.smoothScrollTo(actionW, 0);
					}

					// A lift at exactly the touch-down point counts as a tap, which closes an open
					// row instead of leaving it snapped open.
					if ((Math.abs(x2 - x1) == 0 && Math.abs(y2 - y1) == 0)) {
						if (scrollX != 0) {
							viewHolder.hSView.smoothScrollTo(0, 0);
						}
					}

					// The lift is consumed here; down and move fall through to return false.
					return true;

				default:
					break;
				}
				
				return false;
			}
		});

		// Recycled rows are reset closed without animation so a newly bound item never appears
		// with its delete action showing.
		if (mViewHolder.hSView.getScrollX() != 0)
			mViewHolder.hSView.scrollTo(0, 0);
		MessageChild data = datas.get(position);
		mViewHolder.txtTitle.setText(data.getTitle());
		mViewHolder.txtContent.setText(data.getContent());
		return convertView;
	}
	
	private class ViewHolder {
		private RelativeLayout layout;
		private TextView txtTitle, txtContent;
		public HorizontalScrollView hSView;
		public View action, deleteBtn;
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
	public void setData(List<MessageChild> datas) {
		super.setData(datas);
		this.datas = datas;
		notifyDataSetChanged();
	}
	
	@Override
	public void addData(List<MessageChild> datas) {
		super.addData(datas);
		notifyDataSetChanged();
	}

	public List<MessageChild> getData() {
		return datas;
	}
	
	/**
	 * Callback for the delete button; this adapter always passes 1 as the type.
	 */
	private OnSlipDelete mSlipDelete;
	
	public interface OnSlipDelete {
		public void onDelete(int type, int position);
	}
	
	/**
	 * Removes by index from this adapter's list and redraws; the index is the one delivered to
	 * onDelete.
	 */
	public void remove(int position){
		datas.remove(position);
		notifyDataSetChanged();
	}
}
