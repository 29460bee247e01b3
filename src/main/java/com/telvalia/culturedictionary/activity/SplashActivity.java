/*
 * Shows the splash screen, sets up JPush, and moves to the next screen once two fade-ins finish. A
 * background thread waits 800 ms and then, on the UI thread, fades in the icon over 800 ms. The
 * icon's end starts the layout fade, and the layout's end opens the next activity and closes the
 * splash. Meanwhile onCreate turns push on or off and, for a logged-in user, tags the device with
 * the user id.
 */
package com.telvalia.culturedictionary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.bean.Guidebeandb;
import com.telvalia.culturedictionary.bean.PushDB;
import com.telvalia.culturedictionary.bean.Userdatadb;
import com.telvalia.culturedictionary.push.JPushUtils;
import com.telvalia.culturedictionary.util.LoginUtils;
import com.telvalia.culturedictionary.util.MyUtils;

import java.util.HashSet;
import java.util.Set;

public class SplashActivity extends BaseActivity{
    private AlphaAnimation iconalphaAnim,layoutalphaAnim;
    private TextView dateText;
    private View img_icon,layout;
    private LoginUtils lg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashactivity);
		initViews();
		// lg is assigned before isPush runs below and long before the layout animation ends, and
		// both of those read it.
		lg = new LoginUtils(getApplicationContext());
		new Thread() {
			@Override
			public void run() {
				try {
					// The wait runs off the UI thread, and the animation is posted back with
					// runOnUiThread because views may only be touched on the UI thread.
					Thread.sleep(800);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							img_icon.startAnimation(iconalphaAnim);
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
        JPushUtils.init(this);
        if(isPush()){
            JPushUtils.resume(this);
        }else{
            JPushUtils.stop(this);
        }
        if(isLogin()){
            Userdatadb ubd=getLoginUtils().getUser();
            if(ubd!=null){
                Set<String> tags=new HashSet<>();
                // The tag is the user's id as a string; for example, id 42 gives the tag set
                // {"42"}.
                tags.add(String.valueOf(ubd.getId()));
                JPushUtils.setTag(this,tags);
            }
        }
    }
	private void initViews(){
		img_icon=getRateView(R.id.img_icon, true);
		layout=getRateView(R.id.layout, true);
		getRateView(R.id.img_smile, true);
		dateText=getTextView(R.id.txt_date, true, 33);
		dateText.setText(MyUtils.StringDate());
		getTextView(R.id.txt_hello,true,28);
		iconalphaAnim = new AlphaAnimation(0, 1);
		iconalphaAnim.setDuration(800);
		iconalphaAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				img_icon.setVisibility(View.VISIBLE);
				layout.startAnimation(layoutalphaAnim);
			}
		});
		layoutalphaAnim = new AlphaAnimation(0, 1);
		layoutalphaAnim.setDuration(800);
		layoutalphaAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				layout.setVisibility(View.VISIBLE);
				Intent intent=new Intent();
				// When getGuidedb is false, a Guidebeandb with setFirst(true) is saved before
				// GuideActivity opens. Otherwise DailySentenceActivity opens.
				if (lg.getGuidedb()){
					intent.setClass(SplashActivity.this, DailySentenceActivity.class);
				}else{
					Guidebeandb guidebeandb=new Guidebeandb();
					guidebeandb.setFirst(true);
					lg.saveGuide(guidebeandb);
					intent.setClass(SplashActivity.this, GuideActivity.class);
				}
				startActivity(intent);
				// finish removes the splash, so Back from the next screen does not return to it.
				finish();
			}
		});
	}
    /**
     * When lg.isPush() is false, a push setting is written: false if getGuidedb is true, otherwise
     * true. The method returns false only in that first case and true in every other case.
     */
    private boolean isPush(){
        boolean ispush=true;
        if(!lg.isPush()){
            PushDB pushDB=new PushDB();
            if(lg.getGuidedb()){
                ispush=false;
                pushDB.setPush(false);
                lg.savePush(pushDB);
            }else{
                pushDB.setPush(true);
                lg.savePush(pushDB);
            }
        }
        return ispush;
    }
    @Override
    protected void onResume() {
        // JPush's lifecycle hooks run before the matching superclass calls.
        JPushInterface.onResume(SplashActivity.this);
        super.onResume();
    }
    @Override
    protected void onPause() {
        JPushInterface.onPause(SplashActivity.this);
        super.onPause();
    }
}
