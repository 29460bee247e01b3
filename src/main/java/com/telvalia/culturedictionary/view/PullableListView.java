/*
 * A ListView with a footer text row that drives paged loading through a small state machine. The
 * scroll listener starts a load when scrolling rests with the footer visible. That needs
 * setSwipe(true), a shown footer, and an idle or failed state. startLoad marks the state loading
 * and calls the OnLoadListener. The caller then reports back through finishLoading,
 * setLoadingState or setHasMoreData, each routed through showState, which stores the state and
 * sets the footer text together.
 */
package com.telvalia.culturedictionary.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvalia.culturedictionary.R;

/**
 * 带“加载更多”底部栏的 ListView，用户滑到最后一项停下时加载
 */
public class PullableListView extends ListView {

    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_NO_MORE = 3;
    public static final int STATE_FAILED = 4;

    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener mOnLoadListener;
    private TextView mLoadText;
    private int mState = STATE_IDLE;
    /**
     * False by default, so nothing loads automatically until setSwipe(true) is called.
     */
    private boolean mSwipe;
    private boolean mLoadmoreVisible = true;

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.VERTICAL);
        footer.setGravity(Gravity.CENTER);
        mLoadText = new TextView(context);
        mLoadText.setGravity(Gravity.CENTER);
        mLoadText.setPadding(pad, pad, pad, pad);
        mLoadText.setTextColor(Color.GRAY);
        mLoadText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footer.addView(mLoadText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Added as not selectable, yet it still counts in getCount().
        addFooterView(footer, null, false);
        showState(STATE_IDLE);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 用户的滑动停在最后一项时加载（布局引起的 onScroll 不算）
                if (scrollState == SCROLL_STATE_IDLE && mSwipe && mLoadmoreVisible
                        && (mState == STATE_IDLE || mState == STATE_FAILED)
                        && getLastVisiblePosition() >= getCount() - 1) {
                    // getCount() includes the footer, so the check passes only once the footer row
                    // is on screen. For example, 20 data rows give a count of 21, and the last
                    // visible position must reach 20. A loading or no-more state blocks repeated
                    // triggers.
                    startLoad();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    /** 显示/隐藏底部加载栏内容 */
    public void setLoadmoreVisible(boolean visible) {
        mLoadmoreVisible = visible;
        // GONE collapses the footer text, and the flag also stops automatic loading while it is
        // hidden.
        mLoadText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 是否允许滑到底部自动加载 */
    public void setSwipe(boolean swipe) {
        mSwipe = swipe;
    }

    /** 加载结束，回到空闲状态；加载失败的状态保留 */
    public void finishLoading() {
        // A failed state is kept so its message stays, and the next stop at the bottom retries,
        // since the listener accepts failed as well as idle.
        if (mState != STATE_FAILED) {
            showState(STATE_IDLE);
        }
    }

    /** 0 空闲 1 加载中 4 加载失败 */
    public void setLoadingState(int state) {
        showState(state);
    }

    /** 没有更多数据时底部显示“已全部加载” */
    public void setHasMoreData(boolean hasMoreData) {
        showState(hasMoreData ? STATE_IDLE : STATE_NO_MORE);
    }

    private void startLoad() {
        showState(STATE_LOADING);
        if (mOnLoadListener != null) {
            mOnLoadListener.onLoad();
        }
    }

    /**
     * The only place mState changes after construction, so state and footer text stay in step.
     */
    private void showState(int state) {
        mState = state;
        switch (state) {
            case STATE_LOADING:
                mLoadText.setText(R.string.loading);
                break;
            case STATE_NO_MORE:
                mLoadText.setText("已全部加载");
                break;
            case STATE_FAILED:
                mLoadText.setText(R.string.load_failed);
                break;
            default:
                // Any other code, e.g. 0 or 7, is stored as idle.
                mState = STATE_IDLE;
                mLoadText.setText("上拉加载更多");
                break;
        }
    }
}
