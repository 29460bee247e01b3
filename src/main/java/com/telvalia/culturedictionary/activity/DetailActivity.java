/*
 * Shows one dictionary entry fetched by the "id" intent extra: title, body, classification, a
 * first image with a count, and its comments. getNetData fills the views and records success or
 * failure through request(...); reFreshPage repeats the same fetch. Clicks open the image viewer
 * or the full comment list, start following the entry, or open ShareDialog. ShareDialog then calls
 * back into share(int). The fields img_share and the text views that getNetData filled are the
 * shared state that share reads later.
 */
package com.telvalia.culturedictionary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.cd.libs.imageloader.ImageLoader;
import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.adapter.CommentAdapter;
import com.telvalia.culturedictionary.bean.DetailParent;
import com.telvalia.culturedictionary.bean.ParentBean;
import com.telvalia.culturedictionary.config.Config;
import com.telvalia.culturedictionary.config.SDConfig;
import com.telvalia.culturedictionary.dialog.ShareDialog;
import com.telvalia.culturedictionary.util.MyUtils;
import com.telvalia.culturedictionary.util.ToastUtils;

public class DetailActivity extends BaseActivity implements View.OnClickListener, ShareDialog.SaveCallback {
	private TextView titleTextView, contentTextView, numTextView,
			typeTextView,titlebarView;
	private ImageView imgs,shareView;
	private ListView listView;
	private CommentAdapter adapter;
	private String id,img_share;
	private FinalHttp finalHttp;
	private View imgView, talkView;
	private ImageLoader imageLoader;
	private ShareDialog shareDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailactivity);
		initViews();
		// The loader uses SDConfig.ENTRY as its directory; share reads a bitmap file from that
		// same directory for Weibo.
		imageLoader = new ImageLoader(SDConfig.ENTRY);
		shareDialog = new ShareDialog(this);
		shareDialog.setCallback(this);
		// Reads the entry id once. It is used in the details URL, the comment list extra, the
		// follow request and every share link.
		id = getIntent().getStringExtra("id");
		finalHttp = new FinalHttp();
		// Shows the loading indicator before the request; both callbacks of getNetData call
		// cancelLoad.
		showLoad("");
		getNetData();
	}

	private void initViews() {
		getRateView(R.id.title_bar_layout, true);
		titlebarView=getTextView(R.id.txt_title_bar, true, 38);
		titlebarView.setText(getResources().getString(R.string.detail));
		shareView=getRateView(R.id.right_btn, true);
		shareView.setBackgroundResource(R.drawable.fenxiang);
		shareView.setOnClickListener(this);
		getRateView(R.id.layout1, true);
		getRateView(R.id.line1, true);
		titleTextView = getTextView(R.id.title_txt, true, 35);

		imgView = getRateView(R.id.layout2, true);
		imgs = getRateView(R.id.img, true);
		imgs.setOnClickListener(this);
		getRateView(R.id.layout2_num, true);
		getRateView(R.id.num_img1, true);
		getRateView(R.id.num_img2, true);
		numTextView = getTextView(R.id.num_txt, true, 14);

		getRateView(R.id.layout3, true);
		contentTextView = getTextView(R.id.content_txt, true, 30);

		getRateView(R.id.layout4, true);
		getRateView(R.id.shuline, true);
		getRateView(R.id.talk_img, true).setOnClickListener(this);
		getTextView(R.id.talk_txt, true, 30).setOnClickListener(this);
		typeTextView = getTextView(R.id.type_txt, true, 30);
		getRateView(R.id.layout4_atten,true).setOnClickListener(this);
		getRateView(R.id.jia_img, true).setOnClickListener(this);
		getTextView(R.id.attention_txt, true, 20).setOnClickListener(this);

		listView = getRateView(R.id.listview, true);
		adapter = new CommentAdapter(getApplicationContext(), null);
		listView.setAdapter(adapter);

		getRateView(R.id.hengline1, true);
		getRateView(R.id.hengline2, true);

		getTextView(R.id.alltalk_btn, true, 30);
		talkView = getRateView(R.id.talklayout, true);
		talkView.setOnClickListener(this);
		initFailView();
	}

	private void getNetData() {
		finalHttp
				.get(Config.getServer() + "Lexicon/details?id="
						+ id,
						new SimpleGsonAjaxCallBack<DetailParent>(
								DetailParent.class) {

							@Override
							public void onResult(DetailParent t) {
								super.onResult(t);
								cancelLoad();
								// A status of 1 marks success. Only then are the views filled and
								// request(true) reported; a null body or any other status reports
								// request(false).
								if (t != null && t.getStatus() == 1) {
									request(true);
									titleTextView.setText(t.getData()
											.getContent().getTitle());
									contentTextView.setText(t.getData()
											.getContent().getContent());
									typeTextView.setText(t.getData()
											.getContent().getClassify());
									adapter.setData(t.getData().getComment());
									// Only an image list that is both non-null and non-empty shows
									// the image block. Otherwise imgView is hidden, and img_share
									// keeps its earlier value, which stays null on a first load.
									if (t.getData().getContent().getImage() != null
											&& t.getData().getContent()
													.getImage().size() > 0) {

										// The count text is the list size plus a suffix character,
										// so a list of 4 images gives "4" followed by that suffix.
										numTextView.setText(t.getData()
												.getContent().getImage().size()
												+ "张");
										imageLoader
												.displayImage(
														t.getData()
																.getContent()
																.getImage()
																.get(0),
														imgs,
														R.drawable.m);
										imgView.setVisibility(View.VISIBLE);
										// Stores the full image list in Config. The image viewer
										// is started later with no extras, so this list is the
										// only one handed on from this screen.
										Config.setImgStrings(t.getData()
												.getContent().getImage());
										img_share=t.getData()
												.getContent().getImage().get(0);
									} else {
										imgView.setVisibility(View.GONE);
									}
									// Shows the "all comments" row only when there are at least 3
									// comments: with 2 it is hidden, with 3 it is shown.
									if (t.getData().getComment().size() < 3) {
										talkView.setVisibility(View.GONE);
									} else {
										talkView.setVisibility(View.VISIBLE);
									}
								} else {
									request(false);
								}

							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								request(false);
								cancelLoad();
							}
						});

	}

	@Override
	protected void reFreshPage() {
		super.reFreshPage();
		showLoad("");
		getNetData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img:
			Intent imageIntent = new Intent();
			// No extras are passed to the image viewer.
			imageIntent.setClass(getApplicationContext(), ScanImageActivity.class);
			startActivity(imageIntent);
			break;
		case R.id.talk_img:
		case R.id.talk_txt:
		case R.id.talklayout:
			Intent intent=new Intent();
			intent.setClass(getApplicationContext(), AllTalkActivity.class);
			// Passes the entry id on so the comment list can load the comments for the same entry.
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.right_btn:
			shareDialog.show();
			break;
		case R.id.layout4_atten:
		case R.id.jia_img:
		case R.id.attention_txt:
			// Following needs a login; without one the login dialog opens instead and no request
			// is sent.
			if (isLogin()) {
				attention();
			}else {
				getLoginDialog().show();
			}
			break;
		}
	}

	private void attention() {
		// Sends the entry id and the user token as query parameters. Only a parsed, non-null reply
		// produces a toast, and that toast shows the server's message.
		finalHttp.get(Config.getServer() + "User/collectionadd?id="+id +"&token="+getToken(), new SimpleGsonAjaxCallBack<ParentBean>(ParentBean.class) {
			@Override
			public void onResult(ParentBean t) {
				if (t!=null) {
					ToastUtils.show(getApplicationContext(), t.getMsg());
				}
			}
		});
	}

	@Override
	public void share(int where) {
		// Truncation example: a body of 200 characters is longer than 140, so it becomes its first
		// 100 characters plus "...", which gives 103 characters. A body of exactly 140 characters
		// is kept whole.
		String content=contentTextView.getText().toString().trim();
		if (content.length()>140) {
			content=content.substring(0, 100)+"...";
		}
		switch (where) {
		case ShareDialog.QZ:
			// QZone gets the title and the trimmed body as separate fields. The WeChat Moments and
			// Weibo cases put both into one text as "title - body".
			shareDialog.share(QZone.NAME, titleTextView.getText().toString().trim(), Config.getServer() + "Share/index?id=" + id,
					img_share,content);
			break;
		case ShareDialog.WEIXIN:
			shareDialog.share(WechatMoments.NAME, titleTextView.getText().toString().trim(), Config.getServer() + "Share/index?id=" + id,
					img_share,titleTextView.getText()+" - "+content);
			break;
		case ShareDialog.WEIBO:
			
			// For Weibo, if an image URL exists, decodes the file under SDConfig.ENTRY named by
			// the URL's hash code and saves it again. The new file name is the URL's last segment
			// including its slash, so ".../b.jpg" gives "/b.jpg". img_share is then replaced by
			// whatever saveBitmap returns. If either step throws, the exception is only printed
			// and the original URL is shared.
			if (!MyUtils.isNull(img_share)) {
				try{
				img_share=MyUtils.saveBitmap(img_share.substring(img_share.lastIndexOf("/"), img_share.length())
						, MyUtils.decodeBitmap(SDConfig.ENTRY+"/"+img_share.hashCode()), SDConfig.ENTRY);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			shareDialog.share(SinaWeibo.NAME, titleTextView.getText().toString().trim(), Config.getServer() + "Share/index?id=" + id,
					img_share,titleTextView.getText()+" - "+content);
			break;
		}
	}

	@Override
	public void shareComplete() {

	}

}
