/*
 * Base for the app's screens. It lazily creates the login helper, the login dialog and the loading
 * dialog, and scales views to the screen through ScreenConfig and LayoutUtils. initFailView adds
 * failure and no-data placeholders into the layout's fail_main container, and request() then
 * toggles them against the faile_content view. Subclasses override reFreshPage to reload when the
 * failure tip is tapped, and onBottom to load more. The isonBottom flag, set by onBottomStart and
 * cleared by onBottomStop, gates when onScroll may call onBottom.
 */
package com.telvalia.culturedictionary.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.libs.back.SwipeBackActivity;
import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.layout.ScreenConfig;
import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.dialog.Loading;
import com.telvalia.culturedictionary.dialog.LoginDialog;
import com.telvalia.culturedictionary.util.LoginUtils;

public class BaseActivity extends SwipeBackActivity implements
		LoginDialog.LoginCallback, AbsListView.OnScrollListener {

	/**
	 * Created on the first call to isLogin or getLoginUtils.
	 */
	private LoginUtils lu;

	private LoginDialog mLoginDialog;

	private Loading load;

	private RelativeLayout failView;// 占位异常view
	private RelativeLayout nomsgView;// 占位无数据view
	private View fail_content;

	/**
	 * Stays false until a subclass calls onBottomStart, so onScroll does nothing before then.
	 */
	private boolean isonBottom = false;

	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	/**
	 * 是否登陆
	 * 
	 * @return
	 */
	public boolean isLogin() {
		if (lu == null) {
			lu = new LoginUtils(getApplicationContext());
		}
		return lu.isLogin();
	}

	/**
	 * 获取登陆工具
	 * 
	 * @return
	 */
	public LoginUtils getLoginUtils() {
		if (lu == null) {
			lu = new LoginUtils(getApplicationContext());
		}
		return lu;
	}

	/**
	 * 获取token
	 * 
	 * @return
	 */
	public String getToken() {
		String token = "";
		// Returns "" when no user is stored. If a user exists but the token is null, the user is
		// logged out and null is returned.
		if (getLoginUtils().getUser() != null) {
			token = getLoginUtils().getToken();
			if (token == null) {
				getLoginUtils().logout();
			}
		}
		return token;
	}

	/**
	 * 获取登陆视图
	 * 
	 * @return
	 */
	public LoginDialog getLoginDialog() {
		if (mLoginDialog == null) {
			mLoginDialog = new LoginDialog(this);
		}
		// The callback is re-set on every call, including when the dialog is reused.
		mLoginDialog.setcallback(this);
		return mLoginDialog;
	}

	/**
	 * 获取View，跟进屏幕比例的
	 * 
	 * @param id
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getRateView(int id, boolean isMin) {
		View childView = findViewById(id);
		// While ScreenConfig.INITBAR is false, a view with isMin false is registered with
		// ScreenConfig rather than scaled here. initBar is then called with it.
		if (!ScreenConfig.INITBAR) {
			if (!isMin) {
				ScreenConfig.addView(childView);
			} else {
				rateView(childView, isMin);
			}
			ScreenConfig.initBar(this, childView);
		} else {
			rateView(childView, isMin);
		}
		return (T) childView;
	}

	/**
	 * 获取TEXTVIEW 设置字体大小
	 * 
	 * @param id
	 * @param textSize
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getTextView(int id, boolean isMin,
			float textSize) {
		View childView = getRateView(id, isMin);
		// Only TextView instances, including EditText, get the text size; other views are returned
		// scaled only.
		if (childView instanceof TextView) {
			TextView tv = (TextView) childView;
			LayoutUtils.setTextSize(tv, textSize);
		}
		return (T) childView;
	}

	/**
	 * 设置控件比例
	 * 
	 * @param v
	 * @param isMin
	 *            false:isW true
	 */
	protected void rateView(View v, boolean isMin) {
		LayoutUtils.rateScale(this, v, isMin);
	}

	/**
	 * 收起软键盘
	 * 
	 * @param view
	 */
	protected void cancelSoftInput(EditText view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 显示加载View
	 */
	public void showLoad(String msg) {

		if (load == null)
			load = new Loading(this);
		// One dialog is reused for each call, and msg is not used.
		if (!load.isShowing())
			load.show();
	}

	/**
	 * 取消加载View
	 */
	public void cancelLoad() {
		if (load != null) {
			load.cancel();
		}
	}

	public void initFailView() {
		View view = findViewById(R.id.fail_main);
		fail_content=findViewById(R.id.faile_content);
		
		// Each placeholder is built once. If the layout has no fail_main view, neither is created
		// and request() has no effect.
		if (failView == null&&view!=null) {
			if (view != null && view instanceof ViewGroup) {
				failView = new RelativeLayout(this);
				initFailViewContent();
				((ViewGroup) view)
						.addView(failView,
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
			}
		}
		if (nomsgView == null&&view!=null) {
			if (view != null && view instanceof ViewGroup) {
				nomsgView = new RelativeLayout(this);
				initNoMsgViewContent();
				((ViewGroup) view).addView(nomsgView,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
		}
	}

	@SuppressLint("NewApi")
	private void initFailViewContent() {
		// faile_content starts hidden, so the real content stays hidden until request(true).
		failView.setVisibility(View.GONE);
		if(fail_content!=null)
		fail_content.setVisibility(View.GONE);
		View tipView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.load_failed, null);
		TextView txtTip = (TextView) tipView.findViewById(R.id.msg);
		LayoutUtils.rateScale(getApplicationContext(), txtTip, true);
		LayoutUtils.setTextSize(txtTip, 17);
		tipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tip hides it and calls reFreshPage, which subclasses override to
				// reload.
				failView.setVisibility(View.GONE);
				reFreshPage();
			}
		});
		failView.addView(tipView);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipView
				.getLayoutParams();
		// The base size 474 is scaled by width for params.width and by height for params.height.
		params.width = LayoutUtils.getRate4px(474);
		params.height = LayoutUtils.getRate4pxH(474);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		tipView.setLayoutParams(params);

	}

	protected void reFreshPage() {

	}

	/**
	 * 数据请求回来结果
	 */
	protected void request(boolean isSuc) {
		// The no-data view is hidden in both outcomes.
		if (failView != null) {
			if(nomsgView!=null)
			nomsgView.setVisibility(View.GONE);
			if (isSuc) {
				failView.setVisibility(View.GONE);
				if(fail_content!=null)
					fail_content.setVisibility(View.VISIBLE);
			} else {
				failView.setVisibility(View.VISIBLE);
				if(fail_content!=null)
					fail_content.setVisibility(View.GONE);
			}
		}
	}




	private void initNoMsgViewContent() {
		nomsgView.setVisibility(View.GONE);
		TextView textView = new TextView(this);
		textView.setText("暂时没有数据！");
		textView.setTextColor(Color.BLACK);
		nomsgView.addView(textView);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView
				.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		textView.setLayoutParams(params);
	}

	@Override
	public void callback() {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public void onBottom() {

	}

	protected void onBottomStop() {
		isonBottom = false;
	}
	protected void onBottomStart(){
		isonBottom = true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!isonBottom)
			return;
		// Example: with firstVisibleItem 10, visibleItemCount 5 and totalItemCount 15, the sum is
		// 15 >= 15, so onBottom fires. Subclass onBottom calls onBottomStop first so repeated
		// scroll events do not start several loads.
		boolean isbot = (firstVisibleItem + visibleItemCount) >= totalItemCount;
		if (isbot) {
			onBottom();
		}
	}

}
