/*
 * Login dialog. It inflates dialog_login, scales its views through MyDialog, and handles back,
 * register, forgot-password and confirm taps. On confirm it checks that both fields are non-blank
 * and posts them to Public/login. On status 1 it saves the user with LoginUtils, clears the
 * password, closes and runs the optional callback. Any other result, or a network failure, shows a
 * toast and leaves the dialog open.
 */
package com.telvalia.culturedictionary.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.afinal.http.AjaxParams;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.cd.libs.utils.InputTools;
import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.activity.ForgetPasswordActivity;
import com.telvalia.culturedictionary.bean.UserParent;
import com.telvalia.culturedictionary.config.Config;
import com.telvalia.culturedictionary.util.LoginUtils;
import com.telvalia.culturedictionary.util.MyUtils;
import com.telvalia.culturedictionary.util.ToastUtils;

/**
 * 登录
 */
public class LoginDialog extends MyDialog implements View.OnClickListener {

	/**
	 * The inflated root. findViewById searches it, so it must be set before any getRateView call.
	 */
	private View currentView;
	private EditText editUserName;
	private EditText editPassword;
	private FinalHttp mFinalHttp;
	private Context context;
	private LoginCallback callback;

	public LoginDialog(Context context) {
		super(context, R.style.mydialog);
		this.context = context;
		mFinalHttp = new FinalHttp();
		setContentView(initView());
		WindowManager.LayoutParams lay = getWindow().getAttributes();
		lay.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Width is MATCH_PARENT, and height takes the same value.
		lay.height = lay.width;
	}

	private View initView() {
		// Assigned first, because every lookup below goes through findViewById on this view.
		currentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_login, null);
		getRateView(R.id.title_bar_layout, true);
		getRateView(R.id.horizontal_line_one, true);
		getRateView(R.id.relative_tip, true);
		getRateView(R.id.relative_username, true);
		getRateView(R.id.relative_password, true);
		getRateView(R.id.relative_dialog_body, true).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true marks touches on the dialog body as handled.
				return true;
			}
		});
		getTextView(R.id.btn_sure, true, 30).setOnClickListener(this);
		editUserName = getTextView(R.id.edit_username, true, 28);
		editPassword = getTextView(R.id.edit_password, true, 28);
		getTextView(R.id.txt_forget_password, true, 28).setOnClickListener(this);
		getTextView(R.id.txt_register, true, 28).setOnClickListener(this);
		TextView txtTitle = getTextView(R.id.txt_title_bar, true, 38);
		txtTitle.setText(R.string.login);
		getRateView(R.id.img_back, true).setOnClickListener(this);
		getRateView(R.id.bg_btn, true).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the background view closes the dialog. Returning false leaves the
				// event to other handlers.
				close();
				return false;
			}
		});
		return currentView;
	}

	private void close() {
		// The keyboard is hidden before dismiss, so it does not stay on screen after the dialog
		// goes.
		InputTools.HideKeyboard(editUserName);
		dismiss();
	}

	@Override
	public View findViewById(int id) {
		return currentView.findViewById(id);
	}

	@Override
	public Context getDialogContext() {
		return context;
	}

	public void setcallback(LoginCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			close();
			break;
		case R.id.txt_register:
			// Login closes before the register dialog or the password page opens, so only one of
			// them is shown.
			close();
			new RegisterDialog(context).show();
			break;
		case R.id.txt_forget_password:
			close();
			context.startActivity(new Intent(context, ForgetPasswordActivity.class));
			break;
		case R.id.btn_sure:
			String username = editUserName.getText().toString().trim();
			String password = editPassword.getText().toString().trim();
			// isNull rejects null or whitespace-only input. The trimmed values are the ones sent.
			if (MyUtils.isNull(username)) {
				ToastUtils.show(context, context.getResources().getString(R.string.username_is_null));
				return;
			}
			if (MyUtils.isNull(password)) {
				ToastUtils.show(context, context.getResources().getString(R.string.password_is_null));
				return;
			}
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("username", username);
			ajaxParams.put("password", password);
			mFinalHttp.post(Config.getServer() + "Public/login", ajaxParams, new SimpleGsonAjaxCallBack<UserParent>(UserParent.class) {
				@Override
				public void onResult(UserParent t) {
					if (t != null && t.getStatus() == 1) {
						// The user is saved with the application context, not the dialog's
						// context.
						new LoginUtils(context.getApplicationContext()).save(t.getData());
						ToastUtils.show(context, t.getMsg());
						editPassword.setText("");
						close();
						if (callback != null) {
							callback.callback();
						}
					} else {
						// A null response falls back to the login_failed text. Otherwise the
						// server's message is shown.
						ToastUtils.show(context, t != null ? t.getMsg() : context.getResources().getString(R.string.login_failed));
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					ToastUtils.show(context, context.getResources().getString(R.string.login_failed));
				}
			});
			break;
		}
	}

	/**
	 * 登录成功回调
	 */
	public interface LoginCallback {
		/**
		 * Called only after a successful login, once the dialog has closed.
		 */
		void callback();
	}
}
