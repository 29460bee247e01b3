/*
 * Shows the user's mailbox messages (type=1), fetched with the user's token in a single request
 * with no paging. Pull-to-refresh fetches the whole list again. The adapter is given this fragment
 * as its OnSlipDelete, so a slide-to-delete on a row calls onDelete. onDelete sends a delete
 * request and removes the row only when the server reports success.
 */
package com.telvalia.culturedictionary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.config.Config;
import com.telvalia.culturedictionary.adapter.MessageAdapter;
import com.telvalia.culturedictionary.bean.MessageParent;
import com.telvalia.culturedictionary.bean.ParentBean;
import com.telvalia.culturedictionary.util.ToastUtils;
import com.telvalia.culturedictionary.view.PullRefreshView;
import com.telvalia.culturedictionary.view.PullableListView;

public class PersonMessageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, PullableListView.OnLoadListener, MessageAdapter.OnSlipDelete {
    private View currentView;
    private MessageAdapter messageAdapter;
    private PullableListView mListView;
    private PullRefreshView mRefreshView;
    private FinalHttp finalHttp;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        currentView = inflater.inflate(R.layout.fragment_message, null);
        getRateView(R.id.relative_entry, true);
        mListView = getRateView(R.id.listview_entry, true);
        mRefreshView = getRateView(R.id.srl_layout, true);
        // 设置下拉刷新事件监听器
        mRefreshView.setOnRefreshListener(this);
        // The fragment is passed as the adapter's OnSlipDelete, so the adapter's delete action
        // reaches onDelete.
        messageAdapter = new MessageAdapter(getActivity(), null, this);
        mListView.setOnLoadListener(this);
        // The load-more footer stays hidden because the mailbox arrives in one request.
        mListView.setLoadmoreVisible(false);
        mListView.setSwipe(true);
        mListView.setAdapter(messageAdapter);
        mListView.setOnItemClickListener(this);
        finalHttp = new FinalHttp();
        getNetData();
        return currentView;
    }

    private void getNetData() {
        finalHttp.get(Config.getServer() + "User/mailbox?type=1&token=" + getToken(), new SimpleGsonAjaxCallBack<MessageParent>(MessageParent.class) {
            @Override
            public void onResult(MessageParent t) {
                super.onResult(t);
                mListView.finishLoading();
                mRefreshView.refreshFinish(0);
                // The list is replaced only on status 1; otherwise the previous rows stay,
                // including after a refresh.
                if (t != null && t.getStatus() == 1) {
                    messageAdapter.setData(t.getData());
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A failure marks the footer failed and ends the refresh with code 1 instead of
                // the 0 used on success.
                mListView.setLoadingState(PullableListView.STATE_FAILED);
                mRefreshView.refreshFinish(1);
                mListView.finishLoading();
            }
        });
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public View findViewById(int id) {
        return currentView.findViewById(id);
    }

    @Override
    public void onRefresh() {
        // Fetches the whole mailbox again; the response replaces the list.
        getNetData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onDelete(int id, final int position) {
        // The message id sent to the server is read from the adapter at position.
        finalHttp.get(Config.getServer() + "User/mailboxdel?id=&id=" + messageAdapter.getData().get(position).getId() + "&token=" + getToken(), new SimpleGsonAjaxCallBack<ParentBean>(ParentBean.class) {
            @Override
            public void onResult(ParentBean t) {
                // The row is removed only on status 1, but the server's message is shown whenever
                // a body arrives.
                if (t != null && t.getStatus() == 1) {
                    messageAdapter.remove(position);
                }
                if (t != null) {
                    ToastUtils.show(getActivity(), t.getMsg());
                }
            }
        });
    }
}
