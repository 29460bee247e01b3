/*
 * Tests the entry detail screen, its picture viewer, collecting, sharing, and the all-comments
 * page, against the backend replacement. Entries are opened by id through an intent extra. The
 * detail helper waits until the title is filled, which marks the end of the load. Sharing is
 * checked through OnekeyShare's static record of shown shares, which is cleared before each test.
 * The failure test repoints the server property mid-test, so the app's retry has to reach the
 * restored server.
 */
package com.telvalia.culturedictionary;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvalia.culturedictionary.activity.AllTalkActivity;
import com.telvalia.culturedictionary.activity.DetailActivity;
import com.telvalia.culturedictionary.activity.ScanImageActivity;
import com.telvalia.culturedictionary.config.Config;
import com.telvalia.culturedictionary.dialog.LoginDialog;
import com.telvalia.culturedictionary.dialog.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DetailTest extends AppTest {

	@Before
	public void clearShares() {
		// OnekeyShare.shown is static, so records left from an earlier test would otherwise change
		// what last() returns.
		OnekeyShare.shown.clear();
	}

	private DetailActivity detail(String id) throws Exception {
		DetailActivity detail = start(DetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", id));
		// An empty title means the entry has not arrived yet. The helper returns only once the
		// load has filled it.
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.title_txt).length() > 0);
		return detail;
	}

	@Test
	public void detailShowsTheEntryItsPicturesAndFirstComments() throws Exception {
		DetailActivity detail = detail("1");
		View root = detail.getWindow().getDecorView();
		assertEquals("非物质文化遗产", text(root, R.id.title_txt));
		assertEquals("基本概念", text(root, R.id.type_txt));
		// Entry 1 has three pictures, so the picture area and its count label show. It also has
		// enough comments for the show-all link to be visible.
		assertEquals("3张", text(root, R.id.num_txt));
		assertEquals(View.VISIBLE, root.findViewById(R.id.layout2).getVisibility());
		assertEquals(3, ((ListView) root.findViewById(R.id.listview)).getAdapter().getCount());
		assertEquals(View.VISIBLE, root.findViewById(R.id.talklayout).getVisibility());
		ImageView picture = root.findViewById(R.id.img);
		// The click is made only once the picture has loaded as a bitmap. The viewer intent then
		// carries all three picture addresses, which become three pages in ScanImageActivity.
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);

		picture.performClick();
		Intent next = nextStarted();
		assertEquals(ScanImageActivity.class.getName(), next.getComponent().getClassName());
		ScanImageActivity viewer = start(ScanImageActivity.class, next);
		assertEquals(3, ((ViewPager) viewer.findViewById(R.id.viewpager)).getAdapter().getCount());

		root.findViewById(R.id.talklayout).performClick();
		Intent all = nextStarted();
		assertEquals(AllTalkActivity.class.getName(), all.getComponent().getClassName());
		// The all-comments page gets the same entry id as the detail screen.
		assertEquals("1", all.getStringExtra("id"));
	}

	@Test
	public void fewerThanThreeCommentsHideTheLinkAndNoPictureHidesThePicture() throws Exception {
		// Entry 2 has fewer than three comments, so the link is GONE. Entry 5 has no picture, so
		// the picture area is GONE.
		View root = detail("2").getWindow().getDecorView();
		assertEquals(View.GONE, root.findViewById(R.id.talklayout).getVisibility());
		root = detail("5").getWindow().getDecorView();
		assertEquals(View.GONE, root.findViewById(R.id.layout2).getVisibility());
	}

	@Test
	public void aFailedLoadShowsTheFailureViewAndTappingItReloads() throws Exception {
		String live = server.baseUrl();
		// Port 1 on loopback is used as an address where the first load fails. The live base URL
		// is saved so it can be restored before the retry.
		System.setProperty("culturedictionary.server", "http://127.0.0.1:1/");
		DetailActivity detail = start(DetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", "3"));
		// The failure view is the parent of the msg text. Waiting for it to be shown confirms the
		// failed state.
		View failure = (View) detail.findViewById(R.id.msg).getParent();
		waitFor(() -> failure.isShown());
		assertEquals(View.GONE, detail.findViewById(R.id.faile_content).getVisibility());
		// The property is restored before the tap, so the reload goes to the live server and loads
		// entry 3.
		System.setProperty("culturedictionary.server", live);
		failure.performClick();
		waitFor(() -> "春节".equals(text(detail.getWindow().getDecorView(), R.id.title_txt)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.faile_content).getVisibility());
	}

	@Test
	public void collectingNeedsLoginThenAddsOnceAndIsRefusedTheSecondTime() throws Exception {
		DetailActivity detail = detail("9");
		// Collecting while logged out opens the login dialog instead of sending anything.
		detail.findViewById(R.id.attention_txt).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		login(detail, "test", "123456");
		detail.findViewById(R.id.attention_txt).performClick();
		waitForToast("收藏成功");
		// jia_img triggers the same collect action. A second request for the same entry is refused
		// with the already-collected toast.
		detail.findViewById(R.id.jia_img).performClick();
		waitForToast("已收藏过该词条");
	}

	@Test
	public void shareHandsEachPlatformTheEntryWithItsContentCut() throws Exception {
		DetailActivity detail = detail("1");
		String content = text(detail.getWindow().getDecorView(), R.id.content_txt);
		// Content longer than 140 characters is cut to its first 100 characters plus "...". For
		// example, 150 characters become a 103-character text.
		assertTrue(content.length() > 140);
		String cut = content.substring(0, 100) + "...";
		ImageView picture = detail.findViewById(R.id.img);
		// The share is only started after the picture has loaded, because the image fields of the
		// share are checked below.
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
		detail.findViewById(R.id.right_btn).performClick();
		ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();

		dialog.findViewById(R.id.qqzone).performClick();
		OnekeyShare share = OnekeyShare.last();
		assertEquals("QZone", share.getPlatform());
		assertEquals("非物质文化遗产", share.getTitle());
		// The share link is the base URL followed by Share/index?id= and the entry id.
		assertEquals(server.baseUrl() + "Share/index?id=1", share.getUrl());
		assertEquals(Config.getImgStrings().get(0), share.getImageUrl());
		assertEquals(cut, share.getText());

		dialog.findViewById(R.id.txt_weixin).performClick();
		assertEquals("WechatMoments", OnekeyShare.last().getPlatform());
		// For Wechat Moments the title is put in front of the cut text, joined by " - ".
		assertEquals("非物质文化遗产 - " + cut, OnekeyShare.last().getText());

		dialog.findViewById(R.id.weibo).performClick();
		assertEquals("SinaWeibo", OnekeyShare.last().getPlatform());
		// For Sina Weibo the picture is passed as a path to a local file, and that file must
		// exist.
		assertTrue(new File(OnekeyShare.last().getImagePath()).isFile());
	}

	@Test
	public void shortContentIsSharedWhole() throws Exception {
		DetailActivity detail = detail("2");
		detail.findViewById(R.id.right_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_qqzone).performClick();
		// Entry 2's content is short enough to be shared whole, with no "..." added.
		assertEquals(text(detail.getWindow().getDecorView(), R.id.content_txt), OnekeyShare.last().getText());
	}

	@Test
	public void allCommentsPageAndSendingNeedsLoginAndRefusesEmptyOrLongComments() throws Exception {
		AllTalkActivity talk = start(AllTalkActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AllTalkActivity.class).putExtra("id", "1"));
		ListView list = talk.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// onScroll reports rows 0 to 12 visible out of 13, so the list's end is in view. The next
		// page then loads, which brings the wrapped adapter to twelve comments.
		talk.onScroll(list, 0, 13, 13);
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 12);

		EditText message = talk.findViewById(R.id.edit_msg);
		message.setText("好");
		talk.findViewById(R.id.btn_send).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
		login(talk, "test", "123456");
		// A comment of only blanks counts as empty.
		message.setText("  ");
		talk.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// This builds 51 copies of one character, by filling a fresh char array's zero chars,
		// which is one more than the 50 the message allows.
		message.setText(new String(new char[51]).replace('\0', '长'));
		talk.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入小于50个字符", ShadowToast.getTextOfLatestToast());
		message.setText("讲得真好");
		talk.findViewById(R.id.btn_send).performClick();
		waitForToast("评论成功");
		ListView comments = talk.findViewById(R.id.listview);
		// The posted comment is expected in first place once the list reloads.
		waitFor(() -> {
			View first = comments.getAdapter().getView(0, null, (ViewGroup) comments);
			return "讲得真好".equals(((TextView) first.findViewById(R.id.txt_content)).getText().toString());
		});
	}
}
