/*
 * Shows the user's collected entries from User/collection, filtered by a category chosen in a grid
 * of ten labels and paged by page and type. Pull-to-refresh (onRefresh) and load-more (onLoad)
 * both reuse getNetData, which reads the shared page and type fields. Swipe-delete calls
 * User/collectiondel and removes the row on success. Tapping a row opens DetailActivity with the
 * entry's id.
 */
package com.telvalia.culturedictionary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.config.Config;
import com.telvalia.culturedictionary.adapter.AttendAdapter;
import com.telvalia.culturedictionary.adapter.SearchTypeAdapter;
import com.telvalia.culturedictionary.bean.EntryListParent;
import com.telvalia.culturedictionary.bean.ParentBean;
import com.telvalia.culturedictionary.util.ToastUtils;
import com.telvalia.culturedictionary.view.NoScrollGridView;
import com.telvalia.culturedictionary.view.PullRefreshView;
import com.telvalia.culturedictionary.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 属性：珍藏
 */
public class AttentionActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
		PullableListView.OnLoadListener, AttendAdapter.OnSlipDelete {

	/**
	 * The label text itself is sent as the type parameter, so grid position i filters by the i-th
	 * label.
	 */
	public List<String> TYPE_DATAS;// 搜索类型list

	private TextView txtTitle;// 标题

	private PullRefreshView mRefreshView;// 刷新控件对象

	private PullableListView mListView;// 列表控件对象

	private NoScrollGridView mGridView;// 搜索类型对象

	private SearchTypeAdapter mGridAdapter;// 搜索类型适配器对象

	private AttendAdapter mListAdapter;// ListView适配器对象
	private FinalHttp finalHttp;
	// 总页数 页码
	private int all_page = -1, page = 1;
	private String type = "";
	/**
	 * Makes a null result show the failure placeholder only the first time. onFailure calls
	 * request(false) every time.
	 */
	private boolean isFirst=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);

		initView();
		finalHttp = new FinalHttp();
		showLoad("");
		getNetData();

	}

	private void initView() {

		// 把控件加入跟随屏幕的管理器
		getRateView(R.id.title_bar_layout, true);
		getRateView(R.id.horizontal_line_one, true);

		mRefreshView = getRateView(R.id.srl_layout, true);
		mRefreshView.setOnRefreshListener(this);

		txtTitle = getTextView(R.id.txt_title_bar, true, 38f);
		txtTitle.setText(R.string.attention);

		mListView = getRateView(R.id.list_attention, true);

		mGridView = getRateView(R.id.gridview_attention_type, true);

		// Must run before the SearchTypeAdapter is built, because the adapter receives TYPE_DATAS.
		initData();
		mGridAdapter = new SearchTypeAdapter(this, TYPE_DATAS);
		mGridView.setOnItemClickListener(this);
		mGridView.setAdapter(mGridAdapter);

		mListView.setOnLoadListener(this);
		// The load-more footer stays hidden until a page with status 1 arrives.
		mListView.setLoadmoreVisible(false);
		mListView.setSwipe(true);

		mListAdapter = new AttendAdapter(this, null, this);
		mListView.setAdapter(mListAdapter);
		initFailView();
	}

	private void initData() {
		TYPE_DATAS = new ArrayList<String>();
		TYPE_DATAS.add("基本概念");
		TYPE_DATAS.add("公共服务");
		TYPE_DATAS.add("规划纲要");
		TYPE_DATAS.add("政策法规");
		TYPE_DATAS.add("标准规范");
		TYPE_DATAS.add("评选表彰");
		TYPE_DATAS.add("节会论坛");
		TYPE_DATAS.add("著作报刊");
		TYPE_DATAS.add("组织机构");
		TYPE_DATAS.add("专家学者");
	}

	/**
	 * 获取网络数据
	 * 
	 */
	private void getNetData() {
		finalHttp
				.get(Config.getServer() + "User/collection?token="
						+ getToken()
						+ "&page="
						+ page
						+ "&type="
						+ type,
						new SimpleGsonAjaxCallBack<EntryListParent>(
								EntryListParent.class) {
							@Override
							public void onResult(EntryListParent t) {
								// Both pull indicators and the loading dialog are stopped before
								// the result is inspected, so they end on every parsed response.
								mListView.finishLoading();
								mRefreshView.refreshFinish(0);
								cancelLoad();
								if (t != null) {
									if (t.getStatus() == 1) {
										request(true);
										mListView.setLoadmoreVisible(true);
										all_page = t.getTotalpage();
										if (page == 1) {
											mListAdapter.setData(t.getData());
										} else {
											mListAdapter.addData(t.getData());
										}
									} else {
										ToastUtils.show(
												getApplicationContext(),
												t.getMsg());
										// When the status is not 1, page 1 clears the list. On
										// later pages the rows already loaded are kept.
										if (page == 1) {
											mListAdapter.setData(null);
										}
									}
								} else {
									if(isFirst){
										isFirst=false;
										request(false);
									}
								}

							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								// On failure the list footer is put into its failed state, and the
								// failure placeholder is shown.
								mListView.setLoadingState(PullableListView.STATE_FAILED);
								mRefreshView.refreshFinish(1);
								mListView.finishLoading();
								cancelLoad();
								request(false);
							}
						});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.gridview_attention_type:
			// The adapter records the focus, and filterData reads it back through getFocus.
			mGridAdapter.setFocus(position);
			filterData();
			break;
		default:
			break;
		}
	}

	/**
	 * 筛选数据
	 * 
	 */
	private void filterData() {
		mListView.setLoadmoreVisible(false);
		page = 1;
		int position = mGridAdapter.getFocus();
		// -1 clears the type filter. Any other out-of-range value sends no request, leaving page
		// at 1 and load-more hidden.
		if (position == -1) {
			type = "";
			showLoad("");
			getNetData();
		} else if (position < TYPE_DATAS.size() && position >= 0) {
			type = TYPE_DATAS.get(position);
			showLoad("");
			getNetData();
		}
	}

	@Override
	public void onRefresh() {
		// Reloads the first page with the current type filter and shows no loading dialog.
		page = 1;
		getNetData();
	}

	@Override
	protected void reFreshPage() {
		super.reFreshPage();
			// Retry keeps the current page and type values when it reloads.
			showLoad("");
			getNetData();
	}

	@Override
	public void onLoad() {
		// Trace: with all_page=2 and page=2, the method toasts and sets all_page to -1, so later
		// calls return at once until a new result sets all_page again. With page=1, page 2 is
		// fetched.
		if (all_page == -1 || all_page == 0)
			return;
		if (all_page != 0 && page >= all_page) {
			ToastUtils.show(getApplicationContext(), "已全部加载完成");
			all_page = -1;
			mListView.setLoadmoreVisible(false);
			mListView.setHasMoreData(false);
		} else {
			mListView.setLoadmoreVisible(true);
			page++;
			getNetData();
		}

	}

	@Override
	public void onDelete(int id, final int position) {
		finalHttp
				.get(Config.getServer() + "User/collectiondel?token="
						+ getToken() + "&id=" + id,
						new SimpleGsonAjaxCallBack<ParentBean>(
								ParentBean.class) {
							@Override
							public void onResult(ParentBean t) {
								if (t != null) {
									if (t.getStatus() == 1) {
										ToastUtils.show(AttentionActivity.this,
												t.getMsg());
										mListAdapter.remove(position);
									}
								}
							}
						});

	}

	@Override
	public void onCallClick(int id) {
		Intent intent = new Intent();
		intent.setClass(AttentionActivity.this, DetailActivity.class);
		// The numeric id is passed as a String extra under the key "id".
		intent.putExtra("id", id + "");
		startActivity(intent);
	}
}
