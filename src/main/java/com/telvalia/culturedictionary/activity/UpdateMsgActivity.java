/*
 * Edits one user profile field. The intent extra "Tag" names the field and "Vaule" supplies its
 * current text. On confirm, non-empty input of at most 30 characters is URL-encoded and sent with
 * the token to User/update, under the query parameter named by tag. On status 1 the matching field
 * of the stored user is updated, the user-info-changed flag is set, and the screen closes. Other
 * statuses show the server message, and a null reply shows a failure toast.
 */
package com.telvalia.culturedictionary.activity;

import android.os.Bundle;
import android.view.View;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.application.AppApplication;
import com.telvalia.culturedictionary.bean.StateBean;
import com.telvalia.culturedictionary.bean.Userdatadb;
import com.telvalia.culturedictionary.config.Config;
import com.telvalia.culturedictionary.util.MyUtils;
import com.telvalia.culturedictionary.util.ToastUtils;
import com.telvalia.culturedictionary.view.ClearEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UpdateMsgActivity extends BaseActivity implements View.OnClickListener{
	private ClearEditText msgText;
	/**
	 * Used as is as the query parameter name, and compared with Config constants when the stored
	 * user is updated.
	 */
	private String tag;
	private FinalHttp finalHttp;
	private AppApplication mAppApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatemsgdialog);
		finalHttp=new FinalHttp();
		mAppApplication= AppApplication.getInstance();
		initViews();
	}
	private void initViews(){
		getRateView(R.id.msglayout, true);
		msgText=getTextView(R.id.msg_edit, true,32);
		msgText.setText(getIntent().getStringExtra("Vaule"));
		tag=getIntent().getStringExtra("Tag");
		getTextView(R.id.surebtn, true,32).setOnClickListener(this);
		if (tag!=null) {
			if (tag.equals(Config.NICK)) {
				tag=Config.NICK;
			}else if (tag.equals(Config.ADDRESS)) {
				tag=Config.ADDRESS;
			}else if (tag.equals(Config.PHONE)) {
				tag=Config.PHONE;
			}else if(tag.equals(Config.HEADIMG)){
				tag=Config.HEADIMG;
			}else if(tag.equals(Config.SEX)){
				tag=Config.SEX;
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.surebtn:
			try {
				// Empty input is rejected first, then over-long input: 30 characters passes and 31
				// shows the limit toast.
				if (!MyUtils.isNull(msgText.getText().toString())) {
					if (msgText.getText().length()<=30) {
						showLoad("");
						// Only the value is encoded; tag is inserted unencoded as the parameter
						// name.
						finalHttp.get(Config.getServer() + "User/update?"+tag+"="+URLEncoder.encode(msgText.getText().toString(),"utf-8")+
								"&token="+getToken(), new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {

									@Override
									public void onResult(StateBean t) {
										super.onResult(t);
										cancelLoad();
										if (t!=null) {
											if (t.getStatus()==1) {
												// The stored user is updated from the field text as
												// read when the reply arrives. A tag other than
												// NICK, ADDRESS, NAME or PHONE leaves the user
												// unchanged, but the user is still saved and the
												// screen still closes.
												Userdatadb userbeandb=getLoginUtils().getUser();
												if (tag.equals(Config.NICK)){
													userbeandb.setNickname(msgText.getText().toString());
												}else if (tag.equals(Config.ADDRESS)){
													userbeandb.setAddress(msgText.getText().toString());
												}else if (tag.equals(Config.NAME)){
													userbeandb.setName(msgText.getText().toString());
												}else if (tag.equals(Config.PHONE)){
													userbeandb.setPhone(msgText.getText().toString());
												}
                                                mAppApplication.setUserInfoHasChange(true);
                                                getLoginUtils().save(userbeandb);
												finish();
											}else{
											ToastUtils.show(getApplicationContext(),t.getMsg());
											}
										}else{
											ToastUtils.show(getApplicationContext(), "修改失败！");
										}
									}
									@Override
									public void onFailure(Throwable t, int errorNo,
											String strMsg) {
										super.onFailure(t, errorNo, strMsg);
										// On a network failure only the loading indicator is
										// hidden; the screen stays open and the typed text is
										// kept.
										cancelLoad();
									}
								});
					}else{
						ToastUtils.show(getApplicationContext(), "请输入小于30个字符");
					}
				}else{
					ToastUtils.show(getApplicationContext(), "请输入修改信息");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
