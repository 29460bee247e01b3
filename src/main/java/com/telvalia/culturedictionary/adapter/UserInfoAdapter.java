/*
 * Shows one user's profile as six fixed rows: titles come from a fixed array and values from the
 * first user in the list. getCount ignores the list size and always returns 6, and every row reads
 * datas.get(0), so the list must hold at least one user before the list view asks for rows. Each
 * row is inflated once, scaled through the base class and cached in a ViewHolder tag.
 */
package com.telvalia.culturedictionary.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.bean.Userdatadb;
import com.telvalia.culturedictionary.util.MyUtils;

import java.util.List;

/**
 * 个人信息：一个用户分六行（头像、昵称、姓名、手机、地址、修改密码）
 */
public class UserInfoAdapter extends MyBaseAdapter<Userdatadb> {
	private final String[] titles;
	private List<Userdatadb> datas;
	private Context context;
	private View currentView;

	public UserInfoAdapter(Context context, List<Userdatadb> datas) {
		super(datas);
		this.context = context;
		this.datas = datas;
		// The sixth title comes from a string resource; the other five are fixed text.
		titles = new String[] { "头像", "昵称", "姓名", "手机", "地址", context.getString(R.string.modify_passwprd) };
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		// Every position returns the same user.
		return datas.get(0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_userinfo, null);
			// Set before the scaling lookups below, so findViewById searches this new row.
			currentView = convertView;
			holder.txtTitle = getTextView(R.id.txt_title, true, 34f);
			holder.txtValue = getTextView(R.id.txt_value, true, 30f);
			holder.imgHead = getRateView(R.id.img_head, true);
			// The arrow and the divider are only scaled; no reference to them is kept.
			getRateView(R.id.jiantou, true);
			getRateView(R.id.bottom_line, true);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Userdatadb user = datas.get(0);
		// Positions 0 (avatar) and 5 (password) have no text value, so null clears any text left
		// over from a reused row. For example, position 3 shows the phone number.
		String[] values = { null, user.getNickname(), user.getName(), user.getPhone(), user.getAddress(), null };
		holder.txtTitle.setText(titles[position]);
		holder.txtValue.setText(values[position]);
		// A recycled row may have shown the avatar before, so visibility is set on both branches.
		if (position == 0) {
			holder.imgHead.setVisibility(View.VISIBLE);
			// An empty or blank headimg leaves the image as it was.
			if (!MyUtils.isNull(user.getHeadimg())) {
				holder.imgHead.setImageURI(Uri.parse(user.getHeadimg()));
			}
		} else {
			holder.imgHead.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void setData(List<Userdatadb> datas) {
		// Keeps the base list and this field in step, then refreshes the rows.
		super.setData(datas);
		this.datas = datas;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		private TextView txtTitle, txtValue;
		private SimpleDraweeView imgHead;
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
