/*
 * Registration dialog that reuses the dialog_login layout. It hides the forgot-password and
 * register links and sets the title to register. On confirm it checks that both fields are
 * non-blank and posts them to Public/register, parsing a ParentBean. Status 1 shows a success
 * toast and closes the dialog; any other result, or a network failure, shows the failure toast. As
 * in LoginDialog, a background touch closes the dialog and touches on the body are consumed.
 */
package com.telvalia.culturedictionary.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.afinal.http.AjaxParams;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.cd.libs.utils.InputTools;
import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.config.Config;
import com.telvalia.culturedictionary.bean.ParentBean;
import com.telvalia.culturedictionary.util.MyUtils;
import com.telvalia.culturedictionary.util.ToastUtils;

public class RegisterDialog extends MyDialog implements View.OnClickListener {

    private View currentView;
    private EditText editUserName;
    private EditText editPassword;

    private TextView txtForgetPwd;
    private TextView txtRegister;
    private View layout;
    private View btnBg;
    private View btnClose;
    private Button btnSure;
    private TextView txtTitle;
    private FinalHttp mFinalHttp;
    private Context context;

    /**
     * This constructor skips init(), so no view is inflated or wired.
     */
    protected RegisterDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public RegisterDialog(Context context) {
        // The theme constructor runs init() first, and context is assigned only afterwards. init
        // and initView must therefore not read this.context.
        this(context, R.style.mydialog);
        this.context = context;
    }

    public RegisterDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init() {
        mFinalHttp = new FinalHttp();
        setContentView(initView());
        WindowManager.LayoutParams lay = getWindow().getAttributes();
        lay.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Width is MATCH_PARENT, and height takes the same value.
        lay.height = lay.width;

    }

    private View initView() {
        // Same layout as LoginDialog; the register form comes from the hiding and title change
        // below.
        currentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_login, null);
        getRateView(R.id.title_bar_layout, true);
        getRateView(R.id.horizontal_line_one, true);
        getRateView(R.id.relative_tip, true);
        getRateView(R.id.relative_username, true);
        getRateView(R.id.relative_password, true);
        btnSure = getTextView(R.id.btn_sure, true, 30);
        layout = getRateView(R.id.relative_dialog_body, true);
        editUserName = getTextView(R.id.edit_username, true, 28);
        editPassword = getTextView(R.id.edit_password, true, 28);
        txtForgetPwd = getTextView(R.id.txt_forget_password, true, 28);
        txtRegister = getTextView(R.id.txt_register, true, 28);
        txtTitle = getTextView(R.id.txt_title_bar, true, 38);
        btnBg = getRateView(R.id.bg_btn, true);
        btnClose = getRateView(R.id.img_back, true);
        // These two links belong to the login form. Hiding them turns the shared layout into a
        // register form.
        txtForgetPwd.setVisibility(View.GONE);
        txtRegister.setVisibility(View.GONE);
        btnClose.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        txtTitle.setText(R.string.register);
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks touches on the dialog body as handled.
                return true;
            }
        });
        btnBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the background view closes the dialog.
                close();
                return false;
            }
        });
        return currentView;
    }

    private void close() {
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                close();
                break;
            case R.id.btn_sure:
                String username = editUserName.getText().toString().trim();
                String password = editPassword.getText().toString().trim();
                // isNull rejects null or whitespace-only input. The trimmed values are the ones
                // sent.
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
                mFinalHttp.post(Config.getServer() + "Public/register", ajaxParams, new SimpleGsonAjaxCallBack<ParentBean>(ParentBean.class) {
                    @Override
                    public void onResult(ParentBean t) {
                        if (t != null && t.getStatus() == 1) {
                            ToastUtils.show(context, context.getResources().getString(R.string.register_success));
                            // Unlike login, nothing is saved here; the dialog simply closes.
                            close();
                        } else {
                            // The server's message is not shown. Any status other than 1 gives the
                            // register_failed text.
                            ToastUtils.show(context, context.getResources().getString(R.string.register_failed));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        ToastUtils.show(context, context.getResources().getString(R.string.register_failed));
                    }
                });
                break;
        }
    }
}
