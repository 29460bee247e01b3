/*
 * Runs a paged search against the server's Lexicon/search endpoint using the "msg" and "type"
 * extras, lists the entries, and opens DetailActivity for a tapped row. onCreate loads page 1.
 * Each time the list reaches its bottom, onBottom either stops at the last page or shows the
 * footer and requests the next page. The page counter and all_page are shared between the request
 * callback and onBottom.
 */
package com.telvalia.culturedictionary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.config.Config;
import com.telvalia.culturedictionary.adapter.EntryAdapter;
import com.telvalia.culturedictionary.bean.EntryListParent;
import com.telvalia.culturedictionary.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SeachResultActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private FinalHttp finalHttp;
	private EntryAdapter mEntryAdapter;
	private ListView listview;
	private View footView;
	private String msgString,typeString;
	/**
	 * all_page holds the total page count from the last successful reply and starts at -1.
	 */
	private int page=1,all_page=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seachresultactivity);
		initViews();
		// finalHttp and both extras are set before the first request, because getNetDatas reads
		// all three.
		finalHttp=new FinalHttp();
		msgString=getIntent().getStringExtra("msg");
		typeString=getIntent().getStringExtra("type");
		showLoad("");
		getNetDatas(page);
	}
	private void initViews(){
		listview=getRateView(R.id.listview, true);
		listview.setOnScrollListener(this);
		mEntryAdapter=new EntryAdapter(getApplicationContext(), null);
		footView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.loadfoot, null);
		rateView(footView, true);
		listview.addFooterView(footView);
		footView.setVisibility(View.GONE);
		listview.setAdapter(mEntryAdapter);
		listview.setOnItemClickListener(this);
	}
	private void getNetDatas(int index){
		try {
			// Only the title is URL-encoded; type and page are inserted into the query as they
			// are. If encoding throws, the exception is only logged, no request is sent, and
			// cancelLoad is not reached.
			finalHttp.get(Config.getServer() + "Lexicon/search?title="+
							URLEncoder.encode(msgString,"UTF-8")+"&type="+typeString+"&page="+index,
					new SimpleGsonAjaxCallBack<EntryListParent>(EntryListParent.class) {

						@Override
						public void onResult(EntryListParent t) {
							cancelLoad();
							footView.setVisibility(View.GONE);
							if (t != null) {
								request(true);
								if (t.getStatus() == 1) {
									all_page=t.getTotalpage();
									// Page 1 replaces the adapter's rows and later pages append to
									// them. For example, after pages 1 and 2 of 20 rows each, the
									// list holds 40 entries.
									if (page==1){
										mEntryAdapter.setData(t.getData());
									}else{
										mEntryAdapter.addData(t.getData());
									}
								} else {
									ToastUtils.show(getApplicationContext(),t.getMsg());
									// A status other than 1 shows the server message and closes
									// the screen, on any page.
									finish();
								}
							} else {
								request(false);
							}
							// Called after every reply that reaches onResult, pairing with the
							// onBottomStop call at the start of onBottom.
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
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the adapter count belong to the footer view, so they are ignored.
		if (position >= mEntryAdapter.getCount()) {
			return;
		}
		Intent intent=new Intent();
		intent.setClass(getApplicationContext(), DetailActivity.class);
		intent.putExtra("id", mEntryAdapter.getData().get(position).getId());
		startActivity(intent);
	}
	@Override
	public void onBottom(){
		onBottomStop();
		// With all_page 3, pages 1 and 2 each request the next page; at page 3 the footer is
		// removed and the "all loaded" toast is shown. A one-page result removes the footer
		// without a toast.
		if (all_page!=0 && page >= all_page) {
            if (page != 1)
                ToastUtils.show(this, "已全部加载完成");
            listview.removeFooterView(footView);
            return;
        }
        // When the server reported zero pages, nothing more is requested and the footer stays in
        // the list.
        if (all_page==-1 || all_page==0)
            return;
        footView.setVisibility(View.VISIBLE);
        // page is incremented before the request, so onResult sees a page above 1 and appends.
        page++;
        getNetDatas(page);
	}
}
