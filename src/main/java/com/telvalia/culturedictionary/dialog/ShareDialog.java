/*
 * Shows a full-width share dialog and turns taps into share requests. Taps on the WeChat, QQ Zone
 * and Weibo icons or their labels reach onClick, which passes one of three integer codes to the
 * SaveCallback set through setCallback. The cancel button or a touch on the background area closes
 * the dialog. share(...) is separate: it builds a OnekeyShare for a named platform, shows it with
 * the stored context, and reports a completed share back through the same callback.
 */
package com.telvalia.culturedictionary.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.telvalia.culturedictionary.R;

import java.util.HashMap;

public class ShareDialog extends MyDialog implements View.OnClickListener {
    /**
     * Root of the inflated layout; findViewById below searches inside it, so it must be set before
     * any view lookup in initView.
     */
    private View currentView;
    /**
     * 取消按钮
     */
    private View btnBg;
    /**
     * QQ空间
     */
    public static final int QZ = 10;
    /**
     * 微信
     */
    public static final int WEIXIN = QZ + 1;


    /**
     * The codes run one after another: QZ is 10, WEIXIN 11 and WEIBO 12, and these are the values
     * SaveCallback.share receives.
     */
    public static final int WEIBO = WEIXIN + 1;

    /**
     * Stays null until setCallback is called; every use checks for null, so until then share taps
     * and completed shares are ignored.
     */
    private SaveCallback savecallback;

    /**
     * Assigned only by the one-argument constructor, after this(...) has already run init;
     * getDialogContext and share read it, and it stays null when the two-argument constructor is
     * called directly.
     */
    private Context context;

    public ShareDialog(Context context) {
        this(context, R.style.mydialog);
        this.context = context;
    }

    public ShareDialog(Context context, int theme) {
        super(context, theme);
        // The content view is built in the constructor, so the layout exists before the caller
        // shows the dialog.
        init();
    }

    private void init() {
        setContentView(initView());
        WindowManager.LayoutParams lay = getWindow().getAttributes();
        lay.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height copies the width, so both are MATCH_PARENT.
        lay.height = lay.width;
    }

    private View initView() {
        // Inflated with no parent, and stored first because every lookup below goes through
        // currentView.
        currentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share, null);
        getRateView(R.id.layout, true);
        getRateView(R.id.top, true);
        //取消
        getRateView(R.id.cancel, true).setOnClickListener(this);
        getTextView(R.id.txt_share, true, 38);
        btnBg = getRateView(R.id.bg_btn, true);
        // Any touch on the background view cancels the dialog; returning false leaves the event
        // unconsumed.
        btnBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cancel();
                return false;
            }
        });
        getRateView(R.id.layout_share, true);
        getRateView(R.id.weibo, true).setOnClickListener(this);
        getRateView(R.id.weixin, true).setOnClickListener(this);
        getRateView(R.id.qqzone, true).setOnClickListener(this);
        getRateView(R.id.view, true);

        // Each label gets the same listener as its icon, so tapping either sends the same share
        // code.
        getTextView(R.id.txt_weibo, true, 23).setOnClickListener(this);
        getTextView(R.id.txt_weixin, true, 23).setOnClickListener(this);
        getTextView(R.id.txt_qqzone, true, 23).setOnClickListener(this);
        return currentView;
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
        // An icon and its label share a case, so both report the same code; the cancel button and
        // bg_btn only close the dialog.
        switch (v.getId()) {
            case R.id.bg_btn:
                cancel();
                break;
            case R.id.cancel:
                cancel();
                break;
            case R.id.weixin://微信
            case R.id.txt_weixin:
                if (savecallback != null) {
                    savecallback.share(WEIXIN);
                }
                break;
            case R.id.qqzone:
            case R.id.txt_qqzone:
                if (savecallback != null) {
                    savecallback.share(QZ);
                }
                break;
            case R.id.weibo:
            case R.id.txt_weibo:
                if (savecallback != null) {
                    savecallback.share(WEIBO);
                }
                break;
        }
    }

    //分享接口
    public void share(String name, String title, String url, String img, String content) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setSilent(false);
        oks.setTitle(title);
        oks.setUrl(url);
        oks.setTitleUrl(url);
        oks.setText(content);
        // name must not be null. For Weibo the image is set as a local file path, for the other
        // platforms as a remote URL.
        if (name.equals(SinaWeibo.NAME)) {
            oks.setImagePath(img);
        } else {
            oks.setImageUrl(img);
        }

        // Each callback forwards to OnekeyShare's own handler, so the SDK's default handling still
        // runs; on completion the host is told through shareComplete first.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                oks.onError(platform, i, throwable);
            }

            @Override
            public void onComplete(Platform platform, int i,
                                   HashMap<String, Object> hashMap) {
                if (savecallback != null) {
                    savecallback.shareComplete();
                }
                oks.onComplete(platform, i, hashMap);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                oks.onCancel(platform, i);
            }
        });
        // Fixes the target platform, so the share goes straight to it, then shows the share with
        // the stored context.
        oks.setPlatform(name);
        oks.show(context);
    }

    public void setCallback(SaveCallback callback) {
        this.savecallback = callback;
    }

    public interface SaveCallback {
        //分享监听
        void share(int share);

        //分享完成
        void shareComplete();
    }
}
