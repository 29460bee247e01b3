/*
 * Binds system messages to plain rows of a title and content, with no swipe or delete action. Each
 * row is inflated once, its card stretched to the full screen width with a scaled height of 222,
 * and its parts cached in a ViewHolder tag for reuse. setData swaps in a new list and refreshes
 * the view.
 */
package com.telvalia.culturedictionary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.libs.imageloader.ImageLoader;
import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.layout.ScreenConfig;
import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.bean.MessageChild;
import com.telvalia.culturedictionary.config.SDConfig;

import java.util.List;

public class SystemMessageAdapter extends MyBaseAdapter<MessageChild> {
	private List<MessageChild> datas;
	private ImageLoader mImageLoader;
	private Context context;
	
	private View currentView;
	
	public SystemMessageAdapter(Context mContext, List<MessageChild> datas) {
		super(datas);
		this.context = mContext;
		this.datas = datas;
		mImageLoader = new ImageLoader(SDConfig.USERS);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_system_message_list, null);
			currentView = convertView;
			
			getRateView(R.id.relative_entry_list, true);
			mViewHolder.txtTitle = getTextView(R.id.txt_title , true, 33f);
			mViewHolder.txtContent = getTextView(R.id.txt_content , true, 28f);
			mViewHolder.layout = getRateView(R.id.relative_entry_list, true);
			
			ViewGroup.LayoutParams mLayoutParams = mViewHolder.layout.getLayoutParams();
			// Full screen width, whereas the slide-to-delete message rows subtract a scaled 40.
			mLayoutParams.width = ScreenConfig.SCRREN_W;
			mLayoutParams.height = LayoutUtils.getRate4pxH(222f);
			mViewHolder.layout.setLayoutParams(mLayoutParams);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// position indexes the local list, so that list must be the one given to setData or the
		// constructor.
		MessageChild data = datas.get(position);
		mViewHolder.txtTitle.setText(data.getTitle());
		mViewHolder.txtContent.setText(data.getContent());
		return convertView;
	}
	
	private class ViewHolder {
		private RelativeLayout layout;
		private TextView txtTitle, txtContent;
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
		// Kept alongside the base adapter so getView reads the replaced list.
		this.datas = datas;
		notifyDataSetChanged();
	}
}
