/*
 * Shows a splash-style daily sentence screen and then moves on to MainActivity. initView sizes the
 * views, fills in the date and starts getData. getData fetches the sentence asynchronously, or
 * puts in a fixed fallback text. Half a second after setup, a zoom animation plays on the
 * background view, and its end listener hands control to MainActivity. The hand-off is timed only
 * by the animation, so it does not wait for the request to finish.
 */
package com.telvalia.culturedictionary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.cd.libs.layout.LayoutUtils;
import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.config.Config;
import com.telvalia.culturedictionary.bean.DailyParent;
import com.telvalia.culturedictionary.util.MyUtils;
import com.telvalia.culturedictionary.view.TextViewVertical;
import com.telvalia.culturedictionary.view.TextViewVerticalSingleLine;

public class DailySentenceActivity extends BaseActivity {
	private TextViewVerticalSingleLine txtDate;
	private TextViewVertical txtContent;
	private View bg;
	private ScaleAnimation mAnimation;
	private FinalHttp mFinalHttp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns off the swipe-back gesture so the user cannot swipe away the screen before the
		// timed hand-off runs.
		getSwipeBackLayout().setEnableGesture(false);
		setContentView(R.layout.activity_sentence);
		mFinalHttp = new FinalHttp();
		initView();
	}

	private void initView() {
		getRateView(R.id.relative_content, true);
		getRateView(R.id.relatibe_in_content, true);
		getRateView(R.id.bg_content, true);
		getRateView(R.id.relative_date, true);
		getRateView(R.id.img_icon, true);
		bg=getRateView(R.id.bg, true);
		txtDate = getRateView(R.id.txt_date, true);
		txtDate=getTextView(R.id.txt_date, true, 18);
		txtDate.setText(MyUtils.StringChineseDay());
		txtContent = getRateView(R.id.txt_content, true);
		txtContent.setTextSize(LayoutUtils.getRate4px(30));
		getData();
		// Grows the view from 1x to 1.3x on both axes around the center of its parent, taking 1500
		// ms; setFillAfter keeps it at the enlarged size.
		mAnimation=new ScaleAnimation(1, 1.3f, 1, 1.3f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
		mAnimation.setDuration(1500);
		mAnimation.setFillAfter(true);
		// Starts the zoom 500 ms after setup, so the screen lasts about 2 s in total (500 + 1500).
		// The listener below is attached in the same call, before this Runnable can run on the UI
		// thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				bg.startAnimation(mAnimation);
			}
		}, 500);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Calls finish() after starting MainActivity so that Back does not return to this
				// splash screen.
				Intent intent=new Intent(DailySentenceActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	private void getData(){
		mFinalHttp.get(Config.getServer() + "Lexicon/daily", new SimpleGsonAjaxCallBack<DailyParent>(DailyParent.class) {
			@Override
			public void onResult(DailyParent t) {
				// Uses the server title only when a body was parsed and its status equals 1; a
				// null result or any other status shows the same fallback text as a network
				// failure.
				if (t!=null && t.getStatus()==1) {
					txtContent.setText(t.getData().getTitle()+"\n\n");
				}else {
					txtContent.setText("所谓世间\n不就是你吗？\n\n");
				}
				super.onResult(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				txtContent.setText("所谓世间\n不就是你吗？\n\n");
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
