/*
 * Shows a paged list of dictionary entries of one type, fetched from Lexicon/select. The page and
 * all_page fields hold the paging state. onRefresh and onFresh reset page to 1, and onLoad moves
 * to the next page until the server's total is reached. The response callback replaces the list
 * for page 1 and appends for later pages, and a failure moves page back one step. Tapping a row
 * opens DetailActivity with that entry's id.
 */
package com.telvalia.culturedictionary.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.telvalia.culturedictionary.activity.DetailActivity;
import com.telvalia.culturedictionary.adapter.EntryAdapter;
import com.telvalia.culturedictionary.bean.EntryListParent;
import com.telvalia.culturedictionary.util.ToastUtils;
import com.telvalia.culturedictionary.view.PullRefreshView;
import com.telvalia.culturedictionary.view.PullableListView;

public class EntryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, PullableListView.OnLoadListener {
    private View currentView;
    //listview
    private PullableListView mListView;
    //全部词条适配器
    private EntryAdapter mEntryAdapter;
    private PullRefreshView mRefreshView;
    /**
     * Current page, counting from 1; onLoad increments it before the request, and onFailure
     * decrements it so the next attempt asks for the same page again.
     */
    private int page = 1;
    /**
     * Appended as-is to the query string; setType must be called before onCreateView for the first
     * request to use it.
     */
    private String type = ""; //词条类型
    /**
     * -1 means the total is unknown or the last page was reached; onLoad does nothing while it is
     * -1 or 0.
     */
    private int all_page = -1; //总页数
    private FinalHttp finalHttp;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        currentView = inflater.inflate(R.layout.fragment_entry, null);
        mListView = getRateView(R.id.listview_entry, true);
        mRefreshView = getRateView(R.id.srl_layout, true);
        mRefreshView.setOnRefreshListener(this);
        mEntryAdapter = new EntryAdapter(getActivity(), null);
        mListView.setOnLoadListener(this);
        mListView.setLoadmoreVisible(false);
        mListView.setSwipe(true);
        mListView.setAdapter(mEntryAdapter);
        mListView.setOnItemClickListener(this);
        finalHttp = new FinalHttp();
        // The first request, for page 1, goes out as soon as the view is built.
        getNetDatas(page);
        return currentView;
    }

    public void setType(String type) {
        this.type = type;
    }

    private void getNetDatas(int index) {
        // For example, page 2 and type "abc" request server + "Lexicon/select?page=2&type=abc".
        finalHttp.get(Config.getServer() + "Lexicon/select?page=" + index + "&type=" + type, new SimpleGsonAjaxCallBack<EntryListParent>(EntryListParent.class) {
            @Override
            public void onResult(EntryListParent t) {
                // The loading indicator, footer and pull refresh are all stopped before the body
                // is checked, so the UI settles even when the body is null.
                cancelLoad();
                mListView.finishLoading();
                mRefreshView.refreshFinish(0);
                if (t != null) {
                    if (t.getStatus() == 1) {
                        mListView.setLoadmoreVisible(true);
                        all_page = t.getTotalpage();
                        // Checks the field page, not index; the two match because every caller
                        // passes page.
                        if (page == 1) {
                            mEntryAdapter.setData(t.getData());
                        } else {
                            mEntryAdapter.addData(t.getData());
                        }
                    } else {
                        // A non-success status clears the list only on page 1; for later pages the
                        // loaded rows stay and only the server message is shown.
                        if (page == 1) {
                            mEntryAdapter.setData(null);
                        }
                        ToastUtils.show(getActivity(), t.getMsg());
                    }
                } else {
                    mEntryAdapter.setData(null);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                mListView.setLoadingState(PullableListView.STATE_FAILED);
                mRefreshView.refreshFinish(1);
                mListView.finishLoading();
                cancelLoad();
                // For example, onLoad moved page from 2 to 3 and the request failed: page goes
                // back to 2, so the next onLoad asks for 3 again.
                if (page > 1) {
                    page--;
                }
                super.onFailure(t, errorNo, strMsg);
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
    public void onLoad() {
        // For example, with all_page 3 and page 3 the end toast appears and all_page becomes -1,
        // blocking further loads until a new response sets it again; with page 2 it moves to 3 and
        // fetches.
        if(all_page != -1 && all_page != 0) {
            if (all_page != 0 && page >= all_page) {
                ToastUtils.show(getActivity(), "已全部加载完成");
                all_page = -1;
                mListView.setLoadmoreVisible(false);
                mListView.setHasMoreData(false);
            } else {
                //加载下一页
                ++page;
                mListView.setLoadmoreVisible(true);
                getNetDatas(page);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Unlike onFresh, this keeps the old rows on screen until the page-1 response replaces
        // them.
        page = 1;
        getNetDatas(page);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), DetailActivity.class);
        // position indexes the adapter's data directly, so the tapped row's entry id is sent as
        // the "id" extra.
        intent.putExtra("id", mEntryAdapter.getData().get(position).getId());
        startActivity(intent);
    }

    public void onFresh() {
        // Clears the list, hides the footer and shows the loading indicator first; cancelLoad in
        // onResult hides it again.
        page = 1;
        mEntryAdapter.setData(null);
        mListView.setLoadmoreVisible(false);
        showLoad("");
        getNetDatas(page);
    }
}
