/*
 * Tests the main screen's entry list, tabs, type menu, row marks, paging, back-press exit and row
 * taps. Each test starts from openMain, which builds MainActivity and waits for the first page of
 * ten entries. The main, list and adapter fields set there are shared by all the tests. Paging is
 * driven by scrollToEnd, and a load failure is forced by pointing the server property at a closed
 * port.
 */
package com.telvalia.culturedictionary;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telvalia.culturedictionary.activity.DetailActivity;
import com.telvalia.culturedictionary.activity.MainActivity;
import com.telvalia.culturedictionary.adapter.EntryAdapter;
import com.telvalia.culturedictionary.bean.EntryListChild;
import com.telvalia.culturedictionary.fragment.EntryFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainTest extends AppTest {
	private MainActivity main;
	private ListView list;
	private EntryAdapter adapter;

	@Before
	public void openMain() throws Exception {
		main = start(MainActivity.class);
		list = main.findViewById(R.id.listview_entry);
		// The list's adapter wraps the EntryAdapter because of its header and footer rows, so the
		// data rows are read from the unwrapped adapter.
		adapter = (EntryAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> adapter.getCount() == 10);
	}

	private EntryFragment entries() {
		// The entries fragment is the first one the activity added. onRefresh is called on it
		// directly to reload page one.
		return (EntryFragment) main.getSupportFragmentManager().getFragments().get(0);
	}

	@Test
	public void tabsSwitchThePagerAndTheTypeMenuShowsOnlyOnTheEntriesTab() throws Exception {
		ViewPager pager = main.findViewById(R.id.viewpager);
		ViewGroup tabs = main.findViewById(R.id.hsv_content);
		View menu = main.findViewById(R.id.img_menu);
		View typeList = main.findViewById(R.id.listview_type);
		// On tab 1 the menu icon is GONE and tapping the menu area leaves the type list GONE. Back
		// on tab 0 the icon opens it.
		tabs.getChildAt(1).performClick();
		waitFor(() -> true);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.GONE, menu.getVisibility());
		main.findViewById(R.id.relative_menu).performClick();
		assertEquals(View.GONE, typeList.getVisibility());
		tabs.getChildAt(0).performClick();
		waitFor(() -> true);
		assertEquals(0, pager.getCurrentItem());
		menu.performClick();
		assertEquals(View.VISIBLE, typeList.getVisibility());
	}

	@Test
	public void choosingATypeReloadsTheEntryListWithThatType() throws Exception {
		main.findViewById(R.id.img_menu).performClick();
		ListView typeList = main.findViewById(R.id.listview_type);
		// Type position 2 filters the list down to the three entries of that classify, and
		// choosing it also hides the menu.
		typeList.performItemClick(null, 2, 2);
		assertEquals(View.GONE, typeList.getVisibility());
		waitFor(() -> adapter.getCount() == 3);
		for (EntryListChild e : adapter.getData()) {
			assertEquals("公共服务", e.getClassify());
		}
		// The three rows fit on screen, so no further page is asked for, and the all-loaded toast
		// comes only from the user's scroll.
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		assertFalse("a list that fits loads nothing until the user scrolls", ShadowToast.showedToast("已全部加载完成"));
		scrollToEnd(list);
		assertEquals("已全部加载完成", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.img_menu).performClick();
		// Position 0 clears the type, and the full first page of ten comes back.
		typeList.performItemClick(null, 0, 0);
		waitFor(() -> adapter.getCount() == 10);
	}

	@Test
	public void backPressedTwiceWithinTwoSecondsExits() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Both presses come within the same instant here. The first only shows the press-again
		// toast, and the second finishes the activity.
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void marksAreColouredByTypeAndHiddenWithoutTypeOrPicture() throws Exception {
		// These are the expected mark backgrounds for the first six rows, compared through their
		// constant states because each getDrawable call makes a new drawable.
		int[] marks = { R.drawable.corners_20_red, R.drawable.corners_20_red, R.drawable.corners_20_red,
				R.drawable.corners_20_green, R.drawable.corners_20_green, R.drawable.corners_20_orange };
		for (int i = 0; i < marks.length; i++) {
			View row = adapter.getView(i, null, list);
			Drawable expected = main.getResources().getDrawable(marks[i]);
			assertEquals(expected.getConstantState(), row.findViewById(R.id.txt_mark_one).getBackground().getConstantState());
		}
		// Row 7 (index 6) has no type mark but does have a picture. Row 5 (index 4) has no
		// picture, and its second mark reads as the basic-concept type.
		View row7 = adapter.getView(6, null, list);
		assertEquals("中秋节", text(row7, R.id.txt_title));
		assertEquals(View.GONE, row7.findViewById(R.id.txt_mark_one).getVisibility());
		assertEquals(View.VISIBLE, row7.findViewById(R.id.img_entry_list).getVisibility());
		View row5 = adapter.getView(4, null, list);
		assertEquals(View.GONE, row5.findViewById(R.id.img_entry_list).getVisibility());
		assertEquals("基本概念", text(row5, R.id.txt_mark_two));
	}

	@Test
	public void scrollingToTheEndAppendsPagesUntilTheLastThenRefreshReloadsPageOne() throws Exception {
		scrollToEnd(list);
		waitFor(() -> adapter.getCount() == 20);
		// page 3 fails once, and the next scroll asks for it again
		System.setProperty("culturedictionary.server", closedServer());
		scrollToEnd(list);
		// The footer is the last row of the wrapping adapter. Its first child is the TextView that
		// shows the loading state.
		TextView footer = (TextView) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
		waitFor(() -> main.getString(R.string.load_failed).equals(footer.getText().toString()));
		assertEquals(20, adapter.getCount());
		System.setProperty("culturedictionary.server", server.baseUrl());
		scrollToEnd(list);
		// The repeated scroll asks for page 3 again and gets the last five entries, giving 25 in
		// all, with the last one's title checked.
		waitFor(() -> adapter.getCount() == 25);
		assertEquals("冯骥才", adapter.getData().get(24).getTitle());
		scrollToEnd(list);
		assertEquals("已全部加载完成", ShadowToast.getTextOfLatestToast());
		entries().onRefresh();
		waitFor(() -> adapter.getCount() == 10);
	}

	@Test
	public void tappingARowOpensItsDetail() {
		// The row at position 1 carries id "2" in the served data, and that id is passed to
		// DetailActivity.
		list.performItemClick(null, 1, 1);
		Intent next = nextStarted();
		assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));
	}
}
