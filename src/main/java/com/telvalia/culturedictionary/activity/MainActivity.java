/*
 * Runs the home screen: a two-page pager (entry list and search) under a tab strip with a sliding
 * indicator, a left drawer showing the user's profile and a settings list, and a dropdown that
 * filters entries by type. onCreate calls initView, which wires the pager, builds one tab per page
 * in initNav, and sets up the drawer in initDrawLeft. The page listener moves the indicator by
 * translating mImageView, sharing beginPosition, endPosition, currentFragmentIndex and isEnd
 * across its callbacks. Profile data loads the first time the drawer opens and again on resume
 * whenever the application flags a change. Back must be pressed twice within 2000 ms to finish.
 */
package com.telvalia.culturedictionary.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.afinal.http.AjaxParams;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.cd.libs.imageloader.ImageLoader;
import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.utils.FastBlur;
import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.config.Config;
import com.telvalia.culturedictionary.adapter.SettingAdapter;
import com.telvalia.culturedictionary.adapter.SimpleStringAdapter;
import com.telvalia.culturedictionary.application.AppApplication;
import com.telvalia.culturedictionary.bean.SettingData;
import com.telvalia.culturedictionary.bean.UserParent;
import com.telvalia.culturedictionary.bean.Userdatadb;
import com.telvalia.culturedictionary.config.SDConfig;
import com.telvalia.culturedictionary.fragment.EntryFragment;
import com.telvalia.culturedictionary.fragment.SearchFragment;
import com.telvalia.culturedictionary.fragment.adapter.FragmentAdapter;
import com.telvalia.culturedictionary.util.HeadAndMoLoader;
import com.telvalia.culturedictionary.util.MyUtils;
import com.telvalia.culturedictionary.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @todo 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener,HeadAndMoLoader.Loader {

	private LinearLayout mLinearLayout;
	/**
	 * Tab labels, read by page index in initNav, so the array needs at least as many entries as
	 * the fragment list has pages (two).
	 */
	private String[] navigationName = { "词条", "检索"};

	/** drawerlayout */
	private DrawerLayout mDrawerLayout;
	private View mLeftView;
	private View mRightView;
	/** 透明的背景 */
	private View viewBg;
	// 滑动指示条
	private View mImageView;
	/**
	 * Pixel width of one tab; the indicator moves this far per page, so it must equal the tab
	 * width set in initNav.
	 */
	private int mItemWidth;
	private List<View> tabviews;
	private TextView txtUserName;
	private ImageView bgimage ,headImageView;
	/**
	 * Indicator x offsets in pixels, carried between page-listener calls: beginPosition is where
	 * the next translation starts and endPosition is where the last one ended.
	 */
	private int beginPosition;
	private int endPosition;

	/** 标志当前在哪个Fragment */
	private int currentFragmentIndex;
	/**
	 * True while the pager settles after the finger lifts; onPageScrolled stops following offsets
	 * until the next drag resets it.
	 */
	private boolean isEnd;

	private ListView mTypeListview;
	private SimpleStringAdapter mTypeAdapter;
	
	private View imgMenu;
	
	private ListView mSettingListView;
	/** 是否初始化过个人数据 */
	private boolean hasUserDataInit = false;

	
	private SettingAdapter mSettingAdapter;
	/**
	 * Whether the type menu is open through the menu button; kept together with
	 * isTypeListViewVisible and the visibility of viewBg.
	 */
	private boolean isMenuVisible = false;
	/** 类型列表是否在显示 */
	private boolean isTypeListViewVisible = false;
	/**
	 * True only while page 0 is selected (set in onPageSelected); when false, the menu button
	 * cannot open the type list.
	 */
	private boolean isTypeListEnable = true;
	
	private FinalHttp mFinalHttp;

	private FragmentAdapter mFragmentAdapter;
	private ViewPager mViewPager;
	
	private AppApplication mAppApplication;
	
	private ImageLoader imageLoader ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns off the swipe-back gesture, so a swipe on the home screen does not close it.
		getSwipeBackLayout().setEnableGesture(false);
		setContentView(R.layout.activity_main);
		imageLoader = new ImageLoader(SDConfig.USERS);
		mFinalHttp = new FinalHttp();
		mAppApplication = AppApplication.getInstance();
		initView();
	}

	private void initView() {
		mDrawerLayout = getRateView(R.id.drawerlayout, true);
		mLeftView = getRateView(R.id.left_layout, true);
		mRightView = getRateView(R.id.right_layout, true);
		viewBg = getRateView(R.id.bg, true);
		viewBg.setOnClickListener(this);

		mDrawerLayout.setDrawerListener(new MyDrawerListener());
		
		getRateView(R.id.title_bar, true);
		
		getRateView(R.id.title_bar_layout, true);
		getRateView(R.id.linelayout, true);

		mImageView = getRateView(R.id.img, true);

		getRateView(R.id.titlebarline, true);// 竖线
		getRateView(R.id.titlebarline_two, true); // 竖线
		getRateView(R.id.titlebar_content, true);


		mLinearLayout = getRateView(R.id.hsv_content, true);
		
		View layoutUser = getRateView(R.id.relative_user, true);
		layoutUser.setOnClickListener(this);
		
		View relativeMenu = getRateView(R.id.relative_menu, true);
		relativeMenu.setOnClickListener(this);
		
		View imgClickUser = getRateView(R.id.img_user, true);
		imgClickUser.setOnClickListener(this);
		
		imgMenu = getRateView(R.id.img_menu, true);
		imgMenu.setOnClickListener(this);

		// 类型listview
		mTypeListview = getRateView(R.id.listview_type, true);
		// The adapter gets the same ordered labels that onItemClick later reads back by position;
		// position 0 stands for all types.
		mTypeAdapter = new SimpleStringAdapter(MainActivity.this,getTypeList());
		mTypeListview.setAdapter(mTypeAdapter);
		mTypeListview.setOnItemClickListener(this);
		
		// 初始化ViewPager
		mViewPager = getRateView(R.id.viewpager, true);
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				getFragments());
		mViewPager.setAdapter(mFragmentAdapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Starts on page 0, the entry page, where the type list is allowed.
		mViewPager.setCurrentItem(0);
		initNav();

		// Same scaled value as the tab width in initNav, so one page of scroll moves the indicator
		// exactly one tab.
		mItemWidth = LayoutUtils.getRate4px(110);
		initDrawLeft();

	}

	/**
	 * Builds a new list on each call; onItemClick calls it again to turn a clicked position into a
	 * label, so this order must match what the adapter shows.
	 */
	private List<String> getTypeList(){
		List<String> datas = new ArrayList<String>();
		datas.add("全部类型");
		datas.add("基本概念");
		datas.add("公共服务");
		datas.add("规划纲要");
		datas.add("政策法规");
		datas.add("标准规范");
		datas.add("评选表彰");
		datas.add("节会论坛");
		datas.add("著作报刊");
		datas.add("组织机构");
		return datas;
	}
	
	private void initDrawLeft(){
		
		getRateView(R.id.relative_top, true);
		

		getRateView(R.id.relative_username_pic, true);
		
		bgimage = getRateView(R.id.img_bg, true);
		headImageView = getRateView(R.id.img_user_pic, true);
		txtUserName = getRateView(R.id.txt_username, true);
		
		mSettingListView = getRateView(R.id.listview_setting, true);
		
		

	
		/** 个人信息 */
		haml = new HeadAndMoLoader(headImageView, bgimage)
				.configCacheDir(SDConfig.USERS).setLoader(this);
		headImageView.setOnClickListener(this);
		
		mSettingListView.setOnItemClickListener(this);
		mSettingAdapter = new SettingAdapter(MainActivity.this, getSettingDatas());
		mSettingListView.setAdapter(mSettingAdapter);
		
		
	}

	/**
	 * List order fixes the pages: 0 is EntryFragment and 1 is SearchFragment. onItemClick relies
	 * on this when it casts the current page.
	 */
	private List<Fragment> getFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		Fragment entryFragment = new EntryFragment();
		fragments.add(entryFragment);
		Fragment searchFragment = new SearchFragment();
		fragments.add(searchFragment);
		return fragments;
	}
	

	private List<SettingData> getSettingDatas(){
	
		List<SettingData> datas = new ArrayList<SettingData>();
		
		SettingData data = new SettingData();
		data.setTitle("关注");
		data.setIcon(Uri.parse("res://com.telvalia.culturedictionary/" + R.drawable.guanzhu));
		datas.add(data);
		
		SettingData data1 = new SettingData();
		data1.setTitle("消息");
		data1.setIcon(Uri.parse("res://com.telvalia.culturedictionary/" + R.drawable.xiaoxi));
		datas.add(data1);
		
		SettingData data2 = new SettingData();
		data2.setTitle("设置");
		data2.setIcon(Uri.parse("res://com.telvalia.culturedictionary/" + R.drawable.shezhi));
		datas.add(data2);
		
		return datas;
	
	}
	

	private void initNav() {
		tabviews = new ArrayList<View>();
		// One TextView per adapter page. Each keeps its page index as its tag, and a click moves
		// the pager to that page.
		for (int i = 0; i < mFragmentAdapter.getCount(); i++) {
			TextView textView = new TextView(this);
			textView.setText(navigationName[i]);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(getResources().getColor(R.color.white));
			LayoutUtils.setTextSize(textView, 38);

			android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Matches mItemWidth so tab and indicator positions line up.
			params.width = LayoutUtils.getRate4px(110);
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

	@Override
	public void onClick(View v) {
		Intent mIntent = null;
		switch (v.getId()) {
		// A tap on the translucent background closes the type menu: it clears the flag and hides
		// both the background and the list.
		case R.id.bg:
			isMenuVisible = false;
			viewBg.setVisibility(View.GONE);
			setTypeListViewGone();
			break;
		case R.id.img_user_pic:
			/** 判断是否登录 */
			if (isLogin()) {
				mIntent = new Intent(this, UserInfoActivity.class);
			} else {
				getLoginDialog().show();
			}
			break;
		case R.id.relative_user:
		case R.id.img_user:
			drawerLayoutOpen();
			break;
		case R.id.relative_menu:
		case R.id.img_menu:
			// Toggles the type menu. Opening happens only on page 0, and setTypeListViewVisible
			// also shows the background; closing hides both.
			if (isMenuVisible) {
				isMenuVisible = false;
				viewBg.setVisibility(View.GONE);
				setTypeListViewGone();
			} else {
				if(isTypeListEnable){
					isMenuVisible = true;
					setTypeListViewVisible();
				}
			}
			break;

		default:
			break;
		}
		// One place starts whatever activity a case chose; cases that only change views leave
		// mIntent null.
		if (mIntent != null)
			startActivity(mIntent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent mIntent = null;
		switch (parent.getId()) {
		// Choosing a type closes the menu, sets the filter on the current page's fragment and
		// reloads it.
		case R.id.listview_type:
			isMenuVisible = false;
			viewBg.setVisibility(View.GONE);
			setTypeListViewGone();
			
			// The cast holds because the type list can only open while page 0, the EntryFragment,
			// is current.
			EntryFragment entryFragment = (EntryFragment)mFragmentAdapter.getItem(mViewPager.getCurrentItem());
			// Position 0 ("全部类型") maps to an empty type; any other position passes its label, e.g.
			// position 3 gives "规划纲要".
			if(position == 0){
				entryFragment.setType("");
			}else{
				entryFragment.setType(getTypeList().get(position));
			}
			entryFragment.onFresh();
			break;
		case R.id.listview_setting:
			// Positions 0 and 1 need a login; any later position opens system settings without
			// one.
			if(position == 0){
				if (isLogin()) {
					mIntent = new Intent(MainActivity.this, AttentionActivity.class);
				} else {
					getLoginDialog().show();
				}
			}else if(position == 1){
				if (isLogin()) {
					mIntent = new Intent(MainActivity.this, MessageActivity.class);
				} else {
					getLoginDialog().show();
				}
			}else{
				mIntent = new Intent(MainActivity.this, SystemSettingActivity.class);
			}
			break;

		default:
			break;
		}

		if(mIntent != null)
			startActivity(mIntent);
	}

	/**
	 * 设置类型的listview显示
	 */
	private void setTypeListViewVisible(){
		// Shows the list only if it is hidden and the current page allows it, so repeated calls do
		// nothing.
		if(!isTypeListViewVisible){
			if(isTypeListEnable){
				isTypeListViewVisible = true;
				mTypeListview.setVisibility(View.VISIBLE);
				viewBg.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 设置类型的listview消失
	 */
	private void setTypeListViewGone(){
		// Hides only the list; callers hide viewBg themselves.
		if(isTypeListViewVisible){
			isTypeListViewVisible = false;
			mTypeListview.setVisibility(View.GONE);
		}
	}
	
	private void drawerLayoutOpen() {
		// Opens the left drawer only when it is not already open.
		if (!mDrawerLayout.isDrawerOpen(mLeftView))
			mDrawerLayout.openDrawer(mLeftView);
	}

	private void drawerLayoutClose() {
		if (mDrawerLayout.isDrawerOpen(mLeftView))
			mDrawerLayout.closeDrawer(mLeftView);
	}


	/**
	 * Loader for the drawer's avatar and blurred background; assigned in initDrawLeft and used in
	 * updateUserInfo.
	 */
	private  HeadAndMoLoader haml ;
	@Override
	public Bitmap getBitmap(Bitmap bitmap, int defaultWidth, int defaultHeight) {
		// Passes the bitmap through MyUtils.imageZoom with 5.0, then blurs it with FastBlur.doBlur
		// using radius 10 and true for its last argument.
		return FastBlur.doBlur(MyUtils.imageZoom(
				bitmap, 5.0), 10, true);
	}

	
	/** Drawerlayout状态监听 */
	private class MyDrawerListener implements DrawerLayout.DrawerListener {

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {

		}

		@Override
		public void onDrawerOpened(View drawerView) {
			// Loads profile data only on the first open; later refreshes come from onResume when
			// the application flags a change.
			if (!hasUserDataInit) {// 初始化个人资料
				hasUserDataInit = true;
				refreshUserData();
			}
		}

		@Override
		public void onDrawerClosed(View drawerView) {
		}

		@Override
		public void onDrawerStateChanged(int newState) {
		}
	}

	
	@Override
	public void callback() {
		// The loader callback re-fetches user details from the server.
		getData();
	}
	
	private void getData() {
		AjaxParams ajaxParams = new AjaxParams();
		// The session token identifies the user for the User/details request.
		ajaxParams.put("token", getToken());
		mFinalHttp.post(Config.getServer() + "User/details", ajaxParams, new SimpleGsonAjaxCallBack<UserParent>(UserParent.class) {
					@Override
					public void onResult(UserParent result) {
						// Only status 1 counts as success; a null result or any other status
						// leaves the stored user and the drawer as they were.
						if (null != result && 1 == result.getStatus()) {
							Userdatadb userdatadb = result.getData();
							// Copies the current login token into the fetched record before
							// saving, so the stored user keeps the token.
							userdatadb.setToken(getLoginUtils().getToken());
							getLoginUtils().save(userdatadb);
							updateUserInfo();
						}
					}
				});
	}
	
	protected void updateUserInfo(){
		String urlHead = "";
		String userName = "";
		if (isLogin()) {
			urlHead = getLoginUtils().getUser().getHeadimg();
			userName = getLoginUtils().getUser().getNickname();
			// Logged in: the loader fetches the head image at 400×400 scaled px, with the default
			// avatar as a fallback.
			haml.display(urlHead, LayoutUtils.getRate4px(400),
					LayoutUtils.getRate4px(400), getResources(),
					R.drawable.touxiang);
		}else{
			userName = getResources().getString(R.string.is_not_login);
			// Logged out: clears the blurred background and resets the avatar.
			bgimage.setImageBitmap(null);
			headImageView.setImageResource(R.drawable.touxiang);
		}
		
		// Runs in both branches, loading the head image into the avatar view at 140×140 scaled px
		// with the same default.
		imageLoader.displayImage(urlHead, headImageView, LayoutUtils.getRate4px(140), LayoutUtils.getRate4px(140), R.drawable.touxiang);
		txtUserName.setText(userName);
	}
	
	public void refreshUserData(){
		// Logged in, the view updates only after the fetch succeeds (getData calls
		// updateUserInfo); logged out, it updates right away.
		if (isLogin()) {
			getData();
		}else{
			updateUserInfo();
		}
	}
	
	@Override
	protected void onResume() {
		/**判断个人信息是否修改*/
		if(mAppApplication.isUserInfoHasChange()){
			// Clears the flag before refreshing, so each change triggers exactly one refresh.
			mAppApplication.setUserInfoHasChange(false);
			refreshUserData();
		}
		super.onResume();
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			Animation mAnimation = null;
			// Only page 0 shows the menu icon and allows the type list.
			if(position == 0){
				isTypeListEnable = true;
				imgMenu.setVisibility(View.VISIBLE);
			}
			else{
				isTypeListEnable = false;
				imgMenu.setVisibility(View.GONE);
			}
					
			// Jumps the indicator from its last position to the tab's x with zero duration;
			// fill-after keeps it there. With mItemWidth 110, page 1 lands at x 110.
			mAnimation = new TranslateAnimation(endPosition, mItemWidth
					* position, 0, 0);

			// Syncs the start point to the tab's x, so the next drag begins from the indicator's
			// real position.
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

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Follows the finger only while dragging.
			if (!isEnd) {
				// Dragging toward the next page: current 0, position 0, offset 0.4, width 110
				// gives endPosition 0 + 44 = 44.
				if (currentFragmentIndex == position) {// 向右滚动
					endPosition = mItemWidth * currentFragmentIndex
							+ (int) (mItemWidth * positionOffset);
				}
				// Dragging back: current 1, position 0, offset 0.6 gives 110 − (int)(110 × 0.4) =
				// 66.
				if (currentFragmentIndex == (position + 1)) {// 向左滚动
					endPosition = mItemWidth * currentFragmentIndex
							- (int) (mItemWidth * (1 - positionOffset));
				}
				Animation mAnimation = new TranslateAnimation(beginPosition,
						endPosition, 0, 0);
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(0);

				mImageView.startAnimation(mAnimation);
				// Chains the steps, so each frame's translation starts where the last one ended.
				beginPosition = endPosition;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {// 手势滑动
				isEnd = false;
			} else if (state == ViewPager.SCROLL_STATE_SETTLING) {// 松手后自动滑动
				isEnd = true;
				beginPosition = currentFragmentIndex * mItemWidth;
				// After release, if the page did not change, snap the indicator back to the
				// current tab over 1 ms; if it did change, onPageSelected moves it instead.
				if (mViewPager.getCurrentItem() == currentFragmentIndex) {
					mImageView.clearAnimation();
					Animation mAnimation = new TranslateAnimation(endPosition,
							currentFragmentIndex * mItemWidth, 0, 0);
					mAnimation.setFillAfter(true);
					mAnimation.setDuration(1);
					mImageView.startAnimation(mAnimation);
					endPosition = currentFragmentIndex * mItemWidth;
				}
			}
		}
	}
	
	/**
	 * Time of the back press that last showed the exit toast; starting at 0 means the first press
	 * always shows it.
	 */
	long firstTime = 0;

	/**
	 * @todo 退出程序
	 */
	private void exitApp() {
		// E.g. a press at t shows the toast; a second at t+1500 finishes, but one at t+2500 shows
		// the toast again and resets the timer.
		if (System.currentTimeMillis() - firstTime > 2000) {
			ToastUtils.show(this, "再按一次退出程序");
			firstTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes every back event. Only the first ACTION_DOWN counts, so key-up events and
		// auto-repeat while held never trigger exitApp.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				exitApp();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
}
