/*
 * Handles password recovery by phone number or by email. An email address typed into the phone
 * field goes straight to the server's User/email endpoint. A phone number goes through an SMS code
 * flow: the get-code button asks SMSSDK to send a code, SMSSDK results pass through a Handler to
 * update the UI, and TimeCount blocks new requests for 60 seconds. The confirm button first
 * reveals the code row, and on a second press hands the phone number and code to
 * FillNewPasswordActivity. The isTime and isShow flags carry this state between clicks and
 * callbacks.
 */
package com.telvalia.culturedictionary.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.framework.utils.R;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.telvalia.culturedictionary.config.Config;
import com.telvalia.culturedictionary.bean.ParentBean;
import com.telvalia.culturedictionary.util.MyUtils;
import com.telvalia.culturedictionary.util.ToastUtils;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView txtTitle;
    private EditText editPhone, editSecurityCode;
    private Button btnNextStep, btnGetCode;
    /**
     * Countdown that is started only after SMSSDK reports the code was sent, and cancelled in
     * onDestroy.
     */
    private TimeCount time;
    /**
     * Code input row: hidden until a valid phone number is confirmed once, and kept hidden on the
     * email path.
     */
    private RelativeLayout relativeVerifyCode;
    private FinalHttp mFinalHttp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and ids are fully qualified because the imported R is the SMS SDK's resource
        // helper, not the app's.
        setContentView(com.telvalia.culturedictionary.R.layout.activity_forget_password);
        mFinalHttp = new FinalHttp();
        // 60000 ms total with 1000 ms ticks gives a 60-second lockout shown in whole seconds.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
        initView();
    }

    private void initView() {

        getRateView(com.telvalia.culturedictionary.R.id.title_bar_layout, true);// 标题
        txtTitle = getTextView(com.telvalia.culturedictionary.R.id.txt_title_bar, true, 38);
        txtTitle.setText(com.telvalia.culturedictionary.R.string.forget_passwprd);
        //小操作条
        getRateView(com.telvalia.culturedictionary.R.id.relative_username, true);// 设置手机号码
        relativeVerifyCode = getRateView(com.telvalia.culturedictionary.R.id.relative_passwprd, true);// 验证码输入栏
        relativeVerifyCode.setVisibility(View.GONE);
        getRateView(com.telvalia.culturedictionary.R.id.horizontal_line_one, true);
        getRateView(com.telvalia.culturedictionary.R.id.horizontal_line_two, true);

        btnNextStep = getTextView(com.telvalia.culturedictionary.R.id.btn_sure, true, 30);
        btnNextStep.setOnClickListener(this);
        btnNextStep.setText(getResources().getText(com.telvalia.culturedictionary.R.string.sure));

        btnGetCode = getTextView(com.telvalia.culturedictionary.R.id.btn_get_var_code, true, 28);
        btnGetCode.setOnClickListener(this);
        btnGetCode.setVisibility(View.VISIBLE);

        editPhone = getTextView(com.telvalia.culturedictionary.R.id.edit_username, true, 28);// 手机号码
        editSecurityCode = getTextView(com.telvalia.culturedictionary.R.id.edit_password, true, 28);// 验证码

        editPhone.setHint(getResources().getString(com.telvalia.culturedictionary.R.string.phone_and_email));
        editSecurityCode.setHint(getResources().getString(com.telvalia.culturedictionary.R.string.security_code));

        //验证码
        EventHandler eh = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // afterEvent packs the event, result and payload into a Message so the UI work is
                // done in handler rather than in this callback.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        // Paired with SMSSDK.unregisterAllEventHandler in onDestroy.
        SMSSDK.registerEventHandler(eh); // 注册短信回调


        //设置自动弹出软键盘
        new Thread(new Runnable() {
            @SuppressLint("NewApi")
            public void run() {
                try {
                    // Waits 200 ms on a background thread before toggling the keyboard for the
                    // phone field.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                InputMethodManager inputManager = (InputMethodManager)
                        editPhone.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown,
                // so the result depends on it being hidden at this point.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }).start();
    }

    /**
     * 60s倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Clearing isTime lets the next get-code press send a new request.
            isTime = false;
            btnGetCode.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates, so 59400 ms left shows as 59秒.
            btnGetCode.setText(millisUntilFinished / 1000 + "秒");
        }

    }

    //修改密码
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case com.telvalia.culturedictionary.R.id.btn_get_var_code:/** 获取验证码 */
                if (MyUtils.isNull(editPhone.getText().toString())) {
                    ToastUtils.show(this, "请输入您的手机号");
                    editPhone.requestFocus();
                } else if (!MyUtils.isPhoneNumberValid(editPhone.getText().toString())) {
                    ToastUtils.show(this, "手机号输入有误");
                    editPhone.requestFocus();
                } else {
                    editSecurityCode.requestFocus();
                    // During a countdown a second press, for example at 40秒, only moves focus and
                    // sends no new SMS request.
                    if (!isTime) {// 倒计时未进行时才请求验证码
                        // Country code 86 is fixed, so the number is always sent as a mainland
                        // China number.
                        SMSSDK.getVerificationCode("86", editPhone.getText().toString());
                        btnGetCode.setText("获取中...");
                    }
                    // Set before SMSSDK answers, so quick repeated taps send only one request; the
                    // error branch of handler resets it.
                    isTime = true;

                }
                break;
            case com.telvalia.culturedictionary.R.id.btn_sure:
                // Network is checked first; when offline, none of the input checks run.
                if (MyUtils.isNetWork(getApplicationContext())) {
                    if (MyUtils.isNull(editPhone.getText().toString())) {
                        ToastUtils.show(getApplicationContext(), "请输入您的手机号或邮箱");
                        editPhone.requestFocus();
                    } else if (MyUtils.isEmail(editPhone.getText().toString())) {
                        // Resets the two-step phone flow, so switching back to a phone number
                        // reveals the code row again.
                        isShow = false;
                        relativeVerifyCode.setVisibility(View.GONE);
                        // The email is trimmed and URL-encoded into the query string.
                        mFinalHttp.get(Config.getServer() + "User/email?email="
                                        + Uri.encode(editPhone.getText().toString().trim()),
                                new SimpleGsonAjaxCallBack<ParentBean>(ParentBean.class) {
                                    @Override
                                    public void onResult(ParentBean t) {
                                        if (t != null) {
                                            ToastUtils.show(getApplicationContext(), t.getMsg());
                                        }
                                        // Only status 1 closes the screen; any other status leaves
                                        // the user here after the server message is shown.
                                        if (t != null && t.getStatus() == 1) {
                                            finish();
                                        }
                                        super.onResult(t);
                                    }

                                    @Override
                                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                                        ToastUtils.show(getApplicationContext(), "发送失败请重试");
                                        super.onFailure(t, errorNo, strMsg);
                                    }
                                });
                    } else if (MyUtils.isPhoneNumberValid(editPhone.getText().toString())) {
                        // The first press with a valid phone number only reveals the code field;
                        // the second press validates the input and continues.
                        if (!isShow) {
                            isShow = true;
                            relativeVerifyCode.setVisibility(View.VISIBLE);
                        } else {
                            if (MyUtils.isNull(editSecurityCode.getText().toString())) {
                                ToastUtils.show(getApplicationContext(), "请输入验证码");
                                editSecurityCode.requestFocus();
                            } else if (!MyUtils.isPhoneNumberValid(editPhone.getText().toString())) {
                                ToastUtils.show(getApplicationContext(), "手机号输入有误");
                                editPhone.requestFocus();
                            } else {
                                // The code is not checked here; tel and verify are passed on to
                                // FillNewPasswordActivity.
                                Intent intent = new Intent(this, FillNewPasswordActivity.class);
                                intent.putExtra("tel", editPhone.getText().toString());
                                intent.putExtra("verify", editSecurityCode.getText().toString());
                                startActivity(intent);
                                finish();
                            }
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), "你输入的格式不正确");
                        editPhone.requestFocus();
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), "无网络连接");
                }
                break;

        }
    }

    /**
     * isTime is true from a get-code request until the countdown ends or SMSSDK reports an error;
     * isShow records whether the code row has been revealed.
     */
    private boolean isTime = false;
    private boolean isShow = false;

    /**
     * Created while the activity is constructed, so handleMessage runs on the main thread and may
     * touch views.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;

            Log.e("event", "event=" + event);
            // Successful results are switched on event type; only a completed
            // EVENT_GET_VERIFICATION_CODE starts the countdown.
            if (result == SMSSDK.RESULT_COMPLETE) {

                // 验证成功
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {

                    Toast.makeText(ForgetPasswordActivity.this, "提交验证码成功", Toast.LENGTH_SHORT).show();
                }
                // 请求验证码发送next
                else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {

                    Toast.makeText(ForgetPasswordActivity.this, "验证码已经发送", Toast.LENGTH_SHORT).show();
                    time.start();
                } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                    Toast.makeText(ForgetPasswordActivity.this, "获取国家列表成功", Toast.LENGTH_SHORT).show();
                }

            } else {
                ((Throwable) data).printStackTrace();
                // Any failure clears the lock and restores the button text so the user can request
                // a code again at once.
                isTime = false;
                btnGetCode.setText("重新获取");
                // Looks up the SDK's network error string by name; zero means it was not found, so
                // the second toast is shown only when the string exists.
                int resId = R.getStringRes(ForgetPasswordActivity.this, "smssdk_network_error");

                Toast.makeText(ForgetPasswordActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                if (resId > 0) {
                    Toast.makeText(ForgetPasswordActivity.this, resId, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // 销毁回调监听接口
        SMSSDK.unregisterAllEventHandler();
        // Cancelling stops onTick and onFinish from writing to btnGetCode after the activity is
        // gone.
        time.cancel();
        super.onDestroy();
    }
}
