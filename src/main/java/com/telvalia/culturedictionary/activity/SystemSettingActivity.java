/*
 * Shows the settings list, with rows for push, about, and login or logout, and handles taps on it.
 * getSettingList builds the rows and picks the third row's label from isLogin(). refreshView
 * rebuilds the list after a logout and whenever callback runs, so that label follows the login
 * state. Row 1 opens GuanYuActivity, and row 2 either confirms a logout or opens the login dialog.
 * Row 0 has no case in onItemClick.
 */
package com.telvalia.culturedictionary.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.adapter.SystemSettingAdapter;
import com.telvalia.culturedictionary.application.AppApplication;
import com.telvalia.culturedictionary.bean.SystemSettingData;
import com.telvalia.culturedictionary.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置
 */

public class SystemSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    /**
     * Static, but reassigned from AppApplication.getInstance() in every onCreate. Here it is used
     * only to set the user-info-changed flag.
     */
    private  static AppApplication mAppApplication;
    private ListView mUserInfoList;
    private SystemSettingAdapter mAdapter;
    /** 标题栏**/
    private TextView txtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        mAppApplication=AppApplication.getInstance();
        initView();
    }

    private void initView(){
        /** 标题栏 **/
        getRateView(R.id.title_bar_layout, true);
        getRateView(R.id.horizontal_line_one,true);
        txtTitle = getTextView(R.id.txt_title_bar,true, 38);
        txtTitle.setText(R.string.setting);

        /**设置列表**/
        mUserInfoList = getRateView(R.id.list_userinfo,true);
        mUserInfoList.setOnItemClickListener(this);
        mAdapter = new SystemSettingAdapter(this, getSettingList());
        mUserInfoList.setAdapter(mAdapter);
    }

    /**
     * 设置项：推送、关于我们、登录/退出登录
     */
    private List<SystemSettingData> getSettingList() {
        List<SystemSettingData> datas = new ArrayList<SystemSettingData>();

        // The order of rows matters because onItemClick switches on position: index 0 is push, 1
        // is about, and 2 is login or logout.
        SystemSettingData data = new SystemSettingData("推送");
        datas.add(data);

        SystemSettingData data1 = new SystemSettingData("关于我们");
        datas.add(data1);

        SystemSettingData data2;
        // Only this label depends on state, so the list rebuilt in refreshView differs from the
        // old one only in the third row.
        if (isLogin()) {
            data2 = new SystemSettingData("退出登录");
        } else {
            data2 = new SystemSettingData("点击登录");
        }
        datas.add(data2);
        return datas;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position){
            case 1:
                Intent intent=new Intent(this, GuanYuActivity.class);
                startActivity(intent);
                break;
            case 2:
                if(isLogin()){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle("提示");
                    alertDialog.setMessage("确定退出当前帐号？");
                    alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ToastUtils.show(getApplicationContext(), getResources().getString(R.string.logout_success));
                            // Logout happens before refreshView, so the rebuilt list sees
                            // isLogin() as false and shows the login label.
                            getLoginUtils().logout();
                            mAppApplication.setUserInfoHasChange(true);
                            refreshView();
                        }
                    });
                    alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}
                    });
                    alertDialog.show();
                } else{
                    // The changed flag is reset to false before the login dialog from BaseActivity
                    // is shown.
                    mAppApplication.setUserInfoHasChange(false);
                    getLoginDialog().show();
                }

                break;
        }

    }
    private void refreshView() {
        mAdapter.setData(getSettingList());
    }

    @Override
    public void callback() {
        refreshView();
        super.callback();
    }
}
