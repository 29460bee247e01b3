/*
 * A SwipeRefreshLayout whose refreshFinish ends a pull-to-refresh by switching the refreshing
 * indicator off.
 */
package com.telvalia.culturedictionary.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新控件
 */
public class PullRefreshView extends SwipeRefreshLayout {

    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 刷新结束 0 成功 1 失败 */
    public void refreshFinish(int result) {
        setRefreshing(false);
    }
}
