/*
 * Lists system setting rows, where only the first row shows a push notification switch. The switch
 * state is read from a stored PushDB record on every bind, and a record enabling push is created
 * if none exists. Flipping the switch calls OnChanged, which posts a message to a Handler; the
 * handler stores the new choice through LoginUtils and resumes or stops JPush to match.
 */
package com.telvalia.culturedictionary.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.bean.PushDB;
import com.telvalia.culturedictionary.bean.SystemSettingData;
import com.telvalia.culturedictionary.push.JPushUtils;
import com.telvalia.culturedictionary.util.LoginUtils;
import com.telvalia.culturedictionary.view.RadioSlipButtonView;

import java.util.List;

public class SystemSettingAdapter extends MyBaseAdapter<SystemSettingData> implements RadioSlipButtonView.OnChangedListener{
	private List<SystemSettingData> datas;
	public Context context;
	private LoginUtils lg;
	private View currentView;
	
	public SystemSettingAdapter(Context mContext, List<SystemSettingData> datas) {
		super(datas);
		this.context = mContext;
		this.datas = datas;
		lg = new LoginUtils(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_system_setting, null);
			currentView = convertView;
			
			viewHolder.layout = getRateView(R.id.relative_top , true);
			viewHolder.mPushRadioSlip = getRateView(R.id.slip_push, true);
			viewHolder.bottomLine = getRateView(R.id.horizontal_line_one, true);
			viewHolder.txtTitle = getTextView(R.id.txt_title, true, 34f);
			// Registered once per inflated row; every row shares this adapter as listener, though
			// only position 0 shows its switch.
			viewHolder.mPushRadioSlip.SetOnChangedListener(this);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Other rows hide the switch but still have its state set below.
		if(position == 0){
			viewHolder.mPushRadioSlip.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mPushRadioSlip.setVisibility(View.GONE);
		}
		viewHolder.mPushRadioSlip.setCheck(isPush());
		viewHolder.txtTitle.setText(datas.get(position).getTitle());
		return convertView;
	}
	
/**
 * 获取推送状态
 */
	private boolean isPush(){
		// Push defaults to on: with no stored record, one with push enabled is saved and true
		// returned; otherwise the first record's flag decides.
		boolean ispush = true;
		List<PushDB> list = lg.getFinalDb().findAll(PushDB.class);
		if(lg != null && list.size()>0){
			ispush = list.get(0).isPush();
		}else{
			PushDB set = new PushDB();
			set.setPush(true);
			lg.getFinalDb().save(set);
		}
		
		return ispush;
	}
	
	@Override
	public void setData(List<SystemSettingData> datas) {
		super.setData(datas);
		this.datas = datas;
		notifyDataSetChanged();
	}
	
	@Override
	public void addData(List<SystemSettingData> datas) {
		super.addData(datas);
		notifyDataSetChanged();
	}
	
	private class ViewHolder {
		private TextView txtTitle;
		private RadioSlipButtonView mPushRadioSlip;
		private RelativeLayout layout;
		private View bottomLine;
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
	 * The no-argument Handler constructor binds to the current thread's Looper, so the adapter
	 * must be built on a thread that has one, such as the main thread.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			boolean push = false;
			switch(msg.what){
			// Case 0 sets push true and falls through into case 1, so both messages share one
			// save-and-apply path; message 1 leaves push false.
			case 0:
				push = true;
			case 1:
				PushDB pu = new PushDB();
				pu.setPush(push);
				lg.savePush(pu);
				if(push){
					JPushUtils.resume(context);
				}else{
					JPushUtils.stop(context);
				}

				break;
			}
		}
		
	};
	
	@Override
	public void OnChanged(boolean checkState) {
		// Checked posts 0 and unchecked posts 1, which handleMessage turns into enabling and
		// disabling push.
		handler.sendEmptyMessage(checkState?0:1);
	}
}
