/*
 * Shows the paged comment list for the item whose id arrives as the "id" intent extra, and lets a
 * logged-in user post a new comment. Pages come from Lexicon/comment: page 1 replaces the adapter
 * data and later pages are appended. Loading the next page is driven by BaseActivity.onScroll,
 * which calls onBottom only after onBottomStart has re-armed it. Posting goes to
 * Lexicon/commentadd and then reloads page 1, so the new comment appears in the list.
 */
package com.telvalia.culturedictionary.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.config.Config;
import com.telvalia.culturedictionary.adapter.CommentAdapter;
import com.telvalia.culturedictionary.bean.CommentParent;
import com.telvalia.culturedictionary.bean.StateBean;
import com.telvalia.culturedictionary.util.MyUtils;
import com.telvalia.culturedictionary.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 评论页
 */
public class AllTalkActivity extends BaseActivity implements
		View.OnClickListener {
	// 标题栏的文字视图
	private TextView titlebarView;

	// 评论列表
	private ListView listview;
	// 列表尾布局
	private View footView;

	// 发送Msg
	private TextView sendView;
	// 发表信息内容
	private EditText edit_msg;

	// 页码 总页数
	private int page = 1, all_page = -1;
	// 评论适配器
	private CommentAdapter adapter;
	// 获取网络数据
	private FinalHttp finalHttp;
	// 获取传过来的id
	private String id;

	/**
	 * initViews must run before getNetData, because the callback touches footView and adapter. id
	 * must be read first as well, since the request URL is built from it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alltalkactivity);
		initViews();
		id = getIntent().getStringExtra("id");
		finalHttp = new FinalHttp();
		showLoad("");
		getNetData(page);
	}

	/**
	 * 控件初始化 & 事件监听
	 */
	private void initViews() {
		// 标题栏 返回
		getRateView(R.id.title_bar_layout, true);
		// 标题
		titlebarView = getTextView(R.id.txt_title_bar, true, 33f);
		titlebarView.setText(getResources().getString(R.string.comment));

		// 评论列表 aLLtalk
		getRateView(R.id.layout_talk, true);
		// 底部评论发送布局
		getRateView(R.id.layout_msg, true);

		// 评论listview设置
		listview = getRateView(R.id.listview, true);
		// The activity itself is the listener; BaseActivity's onScroll forwards to onBottom here.
		listview.setOnScrollListener(this);

		// 发送
		sendView = getTextView(R.id.btn_send, true, 30f);
		sendView.setOnClickListener(this);

		// 发表信息内容
		edit_msg = getTextView(R.id.edit_msg, true, 30f);
		// 列表尾View
		footView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.loadfoot, null);
		rateView(footView, true);
		listview.addFooterView(footView);
		// The footer is attached before setAdapter and hidden at once. It becomes visible only
		// while onBottom is fetching a further page.
		footView.setVisibility(View.GONE);
		adapter = new CommentAdapter(getApplicationContext(), null);
		listview.setAdapter(adapter);
		initFailView();
	}

	/**
	 * 获取评论数据
	 */
	private void getNetData(int page) {
		System.out.println("评论" + Config.getServer() + "Lexicon/comment?id="
				+ id + "&page=" + page);
		finalHttp
				.get(Config.getServer() + "Lexicon/comment?id="
						+ id + "&page=" + page + "&token=" + getToken(),
						new SimpleGsonAjaxCallBack<CommentParent>(
								CommentParent.class) {

							@Override
							public void onResult(CommentParent t) {
								super.onResult(t);
								cancelLoad();
								footView.setVisibility(View.GONE);
								// A null result shows the failure placeholder. A non-null result
								// with a status other than 1 shows the content but leaves the list
								// data unchanged.
								if (t != null) {
									request(true);
									if (t.getStatus() == 1) {
										all_page = t.getTotalpage();
										// The field page, not the parameter, chooses between
										// replacing and appending. After reFreshPage or a post,
										// page is 1, so setData replaces the old rows.
										if (AllTalkActivity.this.page == 1) {
											adapter.setData(t.getData());
										} else {
											adapter.addData(t.getData());
										}
									}
								} else {
									request(false);
								}
								// Bottom detection is re-armed only here. onFailure does not call
								// onBottomStart, so after a failed page, scrolling down triggers
								// nothing until another result arrives.
								onBottomStart();
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								cancelLoad();
								request(false);
							}
						});
	}

	@Override
	protected void reFreshPage() {
		super.reFreshPage();
		showLoad("");
		page = 1;
		getNetData(page);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			if (isLogin()) {
				String send_content = edit_msg.getText().toString();
				// The blank check uses trimmed text, but the 50-character limit counts the
				// untrimmed text. For example, 48 letters plus 3 spaces is 51 characters and is
				// rejected.
				if (!MyUtils.isNull(send_content.trim())) {
					if (send_content.length() <= 50) {
						send_Msg(send_content);
						// The input is cleared as soon as the request is sent, before the server
						// answers.
						edit_msg.setText("");
					} else {
						ToastUtils.show(getApplicationContext(), "请输入小于50个字符");
					}
				} else {
					ToastUtils.show(this, "请输入内容");
				}
			} else {
				getLoginDialog().show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 发送评论内容
	 * 
	 * @param msg
	 */
	private void send_Msg(String msg) {
		try {
			System.out
					.println("??" + Config.getServer() + "Lexicon/commentadd?id="
							+ id
							+ "&content="
							+ URLEncoder.encode(msg, "utf-8"));
			// The content is URL-encoded as UTF-8, a charset every Java platform must support. The
			// catch block therefore only guards the checked exception.
			finalHttp
					.get(Config.getServer() + "Lexicon/commentadd?id="
							+ id
							+ "&content="
							+ URLEncoder.encode(msg, "utf-8")
							+ "&token="
							+ getToken(),
							new SimpleGsonAjaxCallBack<StateBean>(
									StateBean.class) {
								@Override
								public void onResult(StateBean t) {
									super.onResult(t);
									// 刷新
									page = 1;
									getNetData(page);
									if (t != null) {
										ToastUtils.show(getApplicationContext(),
												t.getMsg());
									}
								}
							});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBottom() {
		onBottomStop();
		// Trace: all_page is -1 before any result, or 0, and in both cases the method returns with
		// bottom detection left off. With all_page=3 and page=1, page becomes 2 and is fetched.
		// With page=3, the else branch runs.
		if (all_page == 0 || page < all_page) {
			if (all_page == -1 || all_page == 0)
				return;
			footView.setVisibility(View.VISIBLE);
			page++;
			getNetData(page);
		} else {
			if ( page != 1)
				ToastUtils.show(this, "已全部加载完成");
			// After removal, making footView visible no longer shows it in the list.
			listview.removeFooterView(footView);
		}
	}
}
