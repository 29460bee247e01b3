/*
 * Lets a user change their password. initView scales the title bar, rows and divider lines and
 * wires up the confirm button. onClick checks the two fields, then posts them with the session
 * token to the server's User/modify endpoint. Any reply message is shown as a toast, and the
 * activity closes only when the reply has status 1.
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
import com.telvalia.culturedictionary.bean.ParentBean;
import com.telvalia.culturedictionary.util.MyUtils;
import com.telvalia.culturedictionary.util.ToastUtils;

/**
 * 修改密码界面
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener{
    private TextView txtTitle;
    private EditText oldPassword,newPassword;
    /**
     * Created once in onCreate and reused for every submit, so it must exist before the first
     * click reaches onClick.
     */
    private FinalHttp mFinalHttp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        mFinalHttp = new FinalHttp();
        initView();
    }

    private void initView(){
        //标题栏
        getRateView(R.id.title_bar_layout,true);
        txtTitle = getTextView(R.id.txt_title_bar,true,38);
        txtTitle.setText(R.string.modify_passwprd);

        /** 布局 **/
        getRateView(R.id.relative_username,true);
        getRateView(R.id.relative_passwprd,true);
        /** 分割线 **/
        getRateView(R.id.horizontal_line_one,true);
        getRateView(R.id.horizontal_line_two, true);
        //确定
        getTextView(R.id.btn_sure,true,30).setOnClickListener(this);

        //旧密码、新密码
        oldPassword = getTextView(R.id.edit_username,true,28);
        newPassword = getTextView(R.id.edit_password,true,28);
        // Taps on the two fields also reach onClick, but its switch only handles btn_sure, so
        // these taps do nothing there.
        oldPassword.setOnClickListener(this);
        newPassword.setOnClickListener(this);

        oldPassword.setHint(getResources().getString(R.string.fill_old_password));
        newPassword.setHint(getResources().getString(R.string.fill_new_password));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sure:
                // Both values are trimmed, so input made only of spaces counts as empty in the
                // checks below.
                String oldPasswordStr = oldPassword.getText().toString().trim();
                String newPasswordStr = newPassword.getText().toString().trim();
                // Checks run in order and stop at the first failure: empty old password, then
                // empty new password, then identical values. For example, old "abc" and new " abc
                // " trim to the same string, so only the third toast appears and nothing is sent.
                if(MyUtils.isNull(oldPasswordStr)){
                    ToastUtils.show(getApplicationContext(),getResources().getString(R.string.old_password_is_null));
                } else if(MyUtils.isNull(newPasswordStr)) {
                    ToastUtils.show(getApplicationContext(),getResources().getString(R.string.new_password_is_null));
                } else if(oldPasswordStr.equals(newPasswordStr)){
                    ToastUtils.show(getApplicationContext(), getResources().getString(R.string.password_is_mismatching));
                } else {
                    AjaxParams ajaxParams = new AjaxParams();
                    // The values are read from the fields again and trimmed the same way, so they
                    // match the strings that were checked.
                    ajaxParams.put("oldpassword", oldPassword.getText().toString().trim());
                    ajaxParams.put("newpassword", newPassword.getText().toString().trim());
                    ajaxParams.put("token", getToken());
                    mFinalHttp.post(Config.getServer() + "User/modify", ajaxParams, new SimpleGsonAjaxCallBack<ParentBean>(ParentBean.class) {

                        @Override
                        public void onResult(ParentBean t) {
                            // A null reply shows nothing. Any other reply always shows the
                            // server's message, whether or not the change succeeded.
                            if (t!=null){
                                ToastUtils.show(getApplicationContext(), t.getMsg());
                                if(t!=null &&t.getStatus()==1){
                                    finish();
                                }
                            }
                        }
                    });
                    break;
                }
        }
    }
}
