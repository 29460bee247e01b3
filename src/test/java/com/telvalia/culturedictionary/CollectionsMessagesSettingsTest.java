/*
 * Tests the user's collections page, the messages page and the system settings page against the
 * backend replacement. The expected counts and texts are the data that server serves. Most tests
 * log in through MainActivity's login dialog before opening the page, and the stored login is then
 * seen by the activity started next. Waits run the main looper until the asynchronous loads have
 * landed in the adapters.
 */
package com.telvalia.culturedictionary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.telvalia.culturedictionary.activity.AttentionActivity;
import com.telvalia.culturedictionary.activity.DetailActivity;
import com.telvalia.culturedictionary.activity.GuanYuActivity;
import com.telvalia.culturedictionary.activity.MainActivity;
import com.telvalia.culturedictionary.activity.MessageActivity;
import com.telvalia.culturedictionary.activity.SystemSettingActivity;
import com.telvalia.culturedictionary.adapter.AttendAdapter;
import com.telvalia.culturedictionary.adapter.MessageAdapter;
import com.telvalia.culturedictionary.application.AppApplication;
import com.telvalia.culturedictionary.bean.EntryListChild;
import com.telvalia.culturedictionary.dialog.LoginDialog;
import com.telvalia.culturedictionary.fragment.PersonMessageFragment;
import com.telvalia.culturedictionary.util.LoginUtils;
import com.telvalia.culturedictionary.view.RadioSlipButtonView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CollectionsMessagesSettingsTest extends AppTest {

	/**
	 * The list has header or footer rows, so its adapter is a HeaderViewListAdapter. This helper
	 * unwraps the AttendAdapter holding the data rows. The cast fails if the list is set up any
	 * other way.
	 */
	private static AttendAdapter attendAdapter(ListView list) {
		return (AttendAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void collectionsPageFilterByTypeDeleteAndOpenTheDetail() throws Exception {
		login(start(MainActivity.class), "test", "123456");
		AttentionActivity collections = start(AttentionActivity.class);
		ListView list = collections.findViewById(R.id.list_attention);
		AttendAdapter adapter = attendAdapter(list);
		// The first page brings ten collected entries. Scrolling to the end loads the second page,
		// which makes twelve. A further scroll at the end only shows the all-loaded toast.
		waitFor(() -> adapter.getCount() == 10);
		scrollToEnd(list);
		waitFor(() -> adapter.getCount() == 12);
		scrollToEnd(list);
		assertEquals("已全部加载完成", ShadowToast.getTextOfLatestToast());

		GridView types = collections.findViewById(R.id.gridview_attention_type);
		// Clicking type position 1 narrows the list to two entries of that classify. Clicking the
		// same position again lifts the filter, as the wait for ten afterwards shows.
		types.performItemClick(null, 1, 1);
		waitFor(() -> adapter.getCount() == 2);
		for (EntryListChild e : adapter.getData()) {
			assertEquals("公共服务", e.getClassify());
		}
		types.performItemClick(null, 1, 1);
		waitFor(() -> adapter.getCount() == 10);

		// The first id is kept so that the refresh below can be told apart from the list as it
		// stood before the delete.
		String first = adapter.getData().get(0).getId();
		View row = adapter.getView(0, null, list);
		row.findViewById(R.id.delete_btn).performClick();
		waitForToast("取消收藏成功");
		// Right after the success toast the row is gone locally, so the count is 9 before any
		// reload.
		assertEquals(9, adapter.getCount());
		collections.onRefresh();
		// The refresh must bring back ten rows with a different first id. That shows the server
		// really removed the entry, rather than the app only hiding it.
		waitFor(() -> adapter.getCount() == 10 && !adapter.getData().get(0).getId().equals(first));
		assertEquals(10, adapter.getCount());

		// Tapping the row body, not the delete button, opens DetailActivity for the entry now in
		// first place.
		adapter.getView(0, null, list).findViewById(R.id.relative_entry_list).performClick();
		Intent next = nextStarted();
		assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(adapter.getData().get(0).getId(), next.getStringExtra("id"));
	}

	@Test
	public void messagesTabsListSystemAndPersonalAndDeleteAPersonalOne() throws Exception {
		login(start(MainActivity.class), "test", "123456");
		MessageActivity messages = start(MessageActivity.class);
		// Fragment 0 holds the system messages and fragment 1 the personal ones, in the order the
		// activity added them.
		ListView system = (ListView) ((ViewGroup) messages.getSupportFragmentManager().getFragments().get(0).getView())
				.findViewById(R.id.listview_entry);
		PersonMessageFragment personal = (PersonMessageFragment) messages.getSupportFragmentManager().getFragments().get(1);
		ListView personalList = personal.getView().findViewById(R.id.listview_entry);
		// These are counts of the wrapping adapters, so they include extra rows. The personal
		// list's 3 is two messages plus one such row, which matches the wrapped count of 1 after a
		// single delete.
		waitFor(() -> system.getAdapter().getCount() == 4 && personalList.getAdapter().getCount() == 3);
		((ViewGroup) messages.findViewById(R.id.hsv_content)).getChildAt(1).performClick();
		assertEquals(1, ((android.support.v4.view.ViewPager) messages.findViewById(R.id.viewpager)).getCurrentItem());

		MessageAdapter adapter = (MessageAdapter) ((HeaderViewListAdapter) personalList.getAdapter()).getWrappedAdapter();
		// The second personal message's id is kept so the test can check it is the one that
		// survives.
		String kept = adapter.getData().get(1).getId();
		adapter.getView(0, null, personalList).findViewById(R.id.delete_btn).performClick();
		waitForToast("删除成功");
		assertEquals(1, adapter.getCount());
		// The current list object is kept. The wait below is over only once the refresh has
		// swapped in a new list, because it compares references.
		List<?> local = adapter.getData();
		personal.onRefresh();
		waitFor(() -> adapter.getData() != local);
		assertEquals(1, adapter.getCount());
		assertEquals(kept, adapter.getData().get(0).getId());
	}

	@Test
	public void pushSwitchIsStoredAndStopsOrResumesPush() throws Exception {
		SystemSettingActivity settings = start(SystemSettingActivity.class);
		ListView rows = settings.findViewById(R.id.list_userinfo);
		// Only row 0 holds the push switch. Row 1's copy is GONE, which is checked below.
		RadioSlipButtonView push = rows.getAdapter().getView(0, null, rows).findViewById(R.id.slip_push);
		push.performClick();
		// One pass of the looper runs whatever the click posted, before the stored flag and the
		// push state are read.
		waitFor(() -> true);
		assertFalse(new LoginUtils(settings).isPush());
		// Switching push off stores false through LoginUtils and sets JPushInterface's stopped
		// flag. Switching it back on reverses both.
		assertTrue(JPushInterface.stopped);
		push.performClick();
		waitFor(() -> true);
		assertTrue(new LoginUtils(settings).isPush());
		assertFalse(JPushInterface.stopped);
		assertEquals(View.GONE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.slip_push).getVisibility());

		// Row 1 opens the about page. Its intent is started by hand to check that the title comes
		// from about_us_title.
		rows.performItemClick(null, 1, 1);
		Intent about = nextStarted();
		assertEquals(GuanYuActivity.class.getName(), about.getComponent().getClassName());
		GuanYuActivity page = start(GuanYuActivity.class, about);
		assertEquals(page.getString(R.string.about_us_title), text(page.getWindow().getDecorView(), R.id.title));
	}

	@Test
	public void lastRowLogsInThenLogsOutAfterConfirmingAndTheDrawerFollows() throws Exception {
		// MainActivity is kept as a controller so it can be paused while settings change the
		// login, and then resumed.
		org.robolectric.android.controller.ActivityController<MainActivity> main =
				org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
		SystemSettingActivity settings = start(SystemSettingActivity.class);
		ListView rows = settings.findViewById(R.id.list_userinfo);
		// Row 2's title follows the login state. It shows the login label before login and the
		// logout label after.
		assertEquals("点击登录", text(rows.getAdapter().getView(2, null, rows), R.id.txt_title));
		rows.performItemClick(null, 2, 2);
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
		login(settings, "test", "123456");
		assertEquals("退出登录", text(rows.getAdapter().getView(2, null, rows), R.id.txt_title));

		// Main is paused before the logout so that its resume afterwards has to pick up the
		// change.
		main.pause();
		rows.performItemClick(null, 2, 2);
		// Logging out first asks for confirmation. Only the positive button clears the login.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertFalse(new LoginUtils(settings).isLogin());
		assertEquals("点击登录", text(rows.getAdapter().getView(2, null, rows), R.id.txt_title));
		// The application-wide flag records that user info changed. This is the signal
		// MainActivity sees on resume, after which the drawer shows the not-logged-in name.
		assertTrue(AppApplication.getInstance().isUserInfoHasChange());
		main.resume();
		assertEquals("未登录", text(main.get().getWindow().getDecorView(), R.id.txt_username));
	}
}
