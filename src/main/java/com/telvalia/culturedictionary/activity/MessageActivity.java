/*
 * Shows two message pages, system and personal, in a pager under a tab strip whose tabs are each
 * half the screen wide. onCreate calls initView, which sets up the pager and then builds one tab
 * per page in initNav. The indicator view jumps to the selected tab only in onPageSelected; the
 * scroll callbacks are empty, so it does not follow a drag.
 */
package com.telvalia.culturedictionary.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cd.libs.imageloader.ImageLoader;
import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.layout.ScreenConfig;
import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.config.SDConfig;
import com.telvalia.culturedictionary.fragment.PersonMessageFragment;
import com.telvalia.culturedictionary.fragment.SystemMessageFragment;
import com.telvalia.culturedictionary.fragment.adapter.FragmentAdapter;
import com.telvalia.culturedictionary.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class MessageActivity extends BaseActivity{


	private LinearLayout mLinearLayout;
	/**
	 * Tab labels by page index; needs at least as many entries as pages.
	 */
	private String[] navigationName = {"系统消息","私人消息"};


	private ImageLoader imageLoader;
	// 滑动指示条
	private View mImageView;
	private int mItemWidth;
	private List<View> tabviews;
	private int beginPosition;
	private int endPosition;

	/** 标志当前在哪个Fragment */
	private int currentFragmentIndex;
	private boolean isEnd;

	private FragmentAdapter mFragmentAdapter;
	private MyViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		imageLoader = new ImageLoader(SDConfig.USERS);
		initView();
	}

	private void initView() {
		getRateView(R.id.linelayout, true);
		getRateView(R.id.line, true);
		
		getRateView(R.id.hsv_view, true);
		
		getRateView(R.id.line_center, true);
		
		mImageView = getRateView(R.id.img, true);

		mLinearLayout = getRateView(R.id.hsv_content, true);
		
		// 初始化ViewPager
		mViewPager = getRateView(R.id.viewpager, true);
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				getFragments());
		mViewPager.setAdapter(mFragmentAdapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setCurrentItem(0);
		initNav();

		// Half the screen width, the same as each tab's width at params.width, so page n's tab
		// starts at n × mItemWidth. For example, if SCRREN_W is 1080, page 1 starts at 540.
		mItemWidth = ScreenConfig.SCRREN_W / 2;

	}

	private void initNav() {
		tabviews = new ArrayList<View>();
		// One TextView per page, tagged with its index; a click sets the pager to that page.
		for (int i = 0; i < mFragmentAdapter.getCount(); i++) {
			TextView textView = new TextView(this);
			textView.setText(navigationName[i]);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(getResources().getColor(R.color.black));
			LayoutUtils.setTextSize(textView, 38);

			android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.width = ScreenConfig.SCRREN_W / 2;
			params.height = LayoutUtils.getRate4px(100);
			textView.setLayoutParams(params);
			
			mLinearLayout.addView(textView);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem((Integer) v.getTag());

				}
			});
			textView.setTag(i);
			tabviews.add(textView);
		}
	}

	/**
	 * Order fixes the pages: 0 is system messages, 1 is personal messages.
	 */
	private List<Fragment> getFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		Fragment entryFragment = new SystemMessageFragment();
		fragments.add(entryFragment);
		Fragment searchFragment = new PersonMessageFragment();
		fragments.add(searchFragment);

		return fragments;
	}
	
	/**
	 * Returns true, consuming every touch event on any view it is attached to.
	 */
	public class MyOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			Animation mAnimation = null;
			// Moves the indicator from endPosition to the selected tab's x with zero duration,
			// kept in place by fill-after.
			mAnimation = new TranslateAnimation(endPosition, mItemWidth
					* position, 0, 0);

			beginPosition = mItemWidth * position;
			currentFragmentIndex = position;
			if (mAnimation != null) {
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(0);
				mImageView.startAnimation(mAnimation);
			}
			View view = tabviews.get(position);
			view.clearAnimation();

			for (int i = 0; i < tabviews.size(); i++) {
				tabviews.get(i).clearAnimation();
			}
		}

		/**
		 * Left empty, so the indicator moves only when a page is selected.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	}


}
