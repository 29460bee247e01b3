/*
 * Sets a new password after a phone verification step. It reads the phone number and the
 * verification value from the intent extras and checks the two typed passwords locally. When they
 * pass, it posts the phone number, verification value, password and app key to the server. The
 * screen closes only when the server answers with status 1; the server's message is shown as a
 * toast either way.
 */
package com.telvalia.culturedictionary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.afinal.http.AjaxParams;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.config.Config;
import com.telvalia.culturedictionary.application.AppApplication;
import com.telvalia.culturedictionary.bean.ParentBean;
import com.telvalia.culturedictionary.util.MyUtils;
import com.telvalia.culturedictionary.util.ToastUtils;

public class FillNewPasswordActivity extends BaseActivity implements View.OnClickListener{
	private TextView txtTitle;
	private EditText editPassword,confirmPassword;
	private FinalHttp mFinalHttp;
	private String tel,verify;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		mFinalHttp=new FinalHttp();
		initView();
	}
	
	private void initView() {
		// getExtras() has to return a bundle holding "tel" and "verify"; both values are sent
		// unchanged with the request.
		tel=getIntent().getExtras().getString("tel");
		verify=getIntent().getExtras().getString("verify");
		getRateView(R.id.title_bar_layout, true);
		txtTitle=getTextView(R.id.txt_title_bar, true, 38);
		txtTitle.setText(R.string.set_passwprd);
		getRateView(R.id.relative_username, true);
		getRateView(R.id.relative_passwprd, true);
		getRateView(R.id.horizontal_line_one, true);
		getRateView(R.id.horizontal_line_two, true);
		getTextView(R.id.btn_sure, true, 30).setOnClickListener(this);
		editPassword=getTextView(R.id.edit_username, true, 28);
		confirmPassword=getTextView(R.id.edit_password, true, 28);
		editPassword.setHint(getResources().getString(R.string.fill_password));
		confirmPassword.setHint(getResources().getString(R.string.comfrim_password));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// The checks run in order and stop at the first failure: an empty first field, then an
			// empty second field, then a mismatch. So "abc" against "abd" reaches only the
			// mismatch toast. Both values are trimmed before comparing, so trailing spaces do not
			// matter.
			if (MyUtils.isNull(editPassword.getText().toString().trim())) {
				ToastUtils.show(getApplicationContext(), getResources().getString(R.string.old_password_is_null));
			}else if(MyUtils.isNull(confirmPassword.getText().toString().trim())){
				ToastUtils.show(getApplicationContext(), getResources().getString(R.string.new_password_is_null));
			}else if(!editPassword.getText().toString().trim().equals(confirmPassword.getText().toString().trim())){
				ToastUtils.show(getApplicationContext(), getResources().getString(R.string.password_is_not_match));
			}else {
				// From here the loader stays visible until one of the callbacks below calls
				// cancelLoad.
				showLoad("");
				AjaxParams ajaxParams=new AjaxParams();
				ajaxParams.put("verify", verify);
				// Only the confirmation field is sent; at this point it equals the first field
				// after trimming.
				ajaxParams.put("password", confirmPassword.getText().toString().trim());
				ajaxParams.put("tel", tel);
				ajaxParams.put("appkey", AppApplication.APPKEY);
				mFinalHttp.post(Config.getServer() + "User/retrieve", ajaxParams, new SimpleGsonAjaxCallBack<ParentBean>(ParentBean.class) {
					@Override
					public void onResult(ParentBean t) {
						cancelLoad();
						if (t!=null) {
							ToastUtils.show(getApplicationContext(), t.getMsg());
							// Any other status keeps the screen open so the user can read the
							// server message and try again.
							if (t.getStatus()==1) {
								finish();
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						cancelLoad();
					}
				});;
			}
			break;
		default:
			break;
		}
	}
}
