/*
 * Exercises the keyword search flow under Robolectric: the main screen's search box and type grid
 * build the intent for the results screen, which loads entries from the backend into a list with a
 * footer row, opens the detail screen on a tap, and loads further pages on scrolling. Each test is
 * driven by the inherited helpers start, nextStarted, waitFor and waitForToast, as they are used
 * here. The third test points the app at its own socket through a system property so that it can
 * answer the first page and hold back the second.
 */
package com.telvalia.culturedictionary;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.telvalia.culturedictionary.activity.DetailActivity;
import com.telvalia.culturedictionary.activity.MainActivity;
import com.telvalia.culturedictionary.activity.SeachResultActivity;
import com.telvalia.culturedictionary.adapter.EntryAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SearchTest extends AppTest {

	@Test
	public void keywordAndTypeOpenTheResultsEmptyKeywordIsRefusedAndNothingFoundCloses() throws Exception {
		MainActivity main = start(MainActivity.class);
		EditText keyword = main.findViewById(R.id.edit_search);
		GridView types = main.findViewById(R.id.gridview_search_type);
		// With the keyword still empty, the search button must only show the prompt toast, so no
		// activity is started and nextStarted gives null.
		main.findViewById(R.id.img_search).performClick();
		assertEquals("请输入检索内容！", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		keyword.setText("jingju");
		// Position 2 of the type grid picks the search type whose name comes back in the "type"
		// extra checked below.
		types.performItemClick(null, 2, 2);
		main.findViewById(R.id.img_search).performClick();
		Intent next = nextStarted();
		assertEquals(SeachResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("jingju", next.getStringExtra("msg"));
		assertEquals("拼音检索", next.getStringExtra("type"));

		// The results screen is started with the exact intent the main screen built, so the extras
		// checked above are the ones it reads.
		SeachResultActivity result = start(SeachResultActivity.class, next);
		ListView list = result.findViewById(R.id.listview);
		// The list hands out a HeaderViewListAdapter because a footer view is attached, so the
		// EntryAdapter with the real rows has to be unwrapped.
		EntryAdapter adapter = (EntryAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Results arrive asynchronously, so the test waits for the single match instead of reading
		// the adapter at once.
		waitFor(() -> adapter.getCount() == 1);
		assertEquals("京剧", adapter.getData().get(0).getTitle());
		// Tapping row 0 must open the detail screen with that entry's id as a string extra, "2"
		// here.
		list.performItemClick(null, 0, 0);
		Intent detail = nextStarted();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));

		// putExtra changes the same intent, so the type extra from the main screen stays and only
		// the keyword becomes one that matches nothing.
		SeachResultActivity none = start(SeachResultActivity.class, next.putExtra("msg", "不存在的词"));
		// An empty result must show this toast and then finish the results screen.
		waitForToast("没有找到相关词条");
		assertTrue(none.isFinishing());
	}

	@Test
	public void resultsPageOnScrollingToTheBottom() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeachResultActivity.class)
				.putExtra("msg", "的").putExtra("type", "全文检索");
		SeachResultActivity result = start(SeachResultActivity.class, intent);
		ListView list = result.findViewById(R.id.listview);
		EntryAdapter adapter = (EntryAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// page 1 shows every row, so the list is at its bottom and page 2 is appended
		waitFor(() -> adapter.getCount() == 18);
		// The scroll callback is called directly: 19 is the total item count, the 18 rows (10 from
		// page 1 and 8 from page 2) plus the footer, and this asks for a third page.
		result.onScroll(list, 5, 6, 19);
		waitForToast("已全部加载完成");
		// The third page brings nothing, so after the all-loaded toast the count stays at 18.
		assertEquals(18, adapter.getCount());
	}

	@Test
	public void tappingTheLoadingFooterOpensNothing() throws Exception {
		// the test hands page 1 on from the server and leaves page 2 unanswered, so its footer stays
		try (ServerSocket stalled = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			// The 10-second accept timeout ends the test with an exception instead of hanging if
			// the app never connects.
			stalled.setSoTimeout(10000);
			// The app's requests go to this socket while keeping BackendServer.PREFIX, so their
			// paths are the same ones the real test server understands.
			System.setProperty("culturedictionary.server", "http://127.0.0.1:" + stalled.getLocalPort() + BackendServer.PREFIX);
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeachResultActivity.class)
					.putExtra("msg", "的").putExtra("type", "全文检索");
			SeachResultActivity result = start(SeachResultActivity.class, intent);
			// Only one connection is accepted and answered (the page-1 request), so the page-2
			// request is never served and stays pending.
			try (Socket page1 = stalled.accept()) {
				// The second token of the request line is the path with its query (for example
				// "/x?y" in "GET /x?y HTTP/1.1"), and it is replayed against the real test server.
				String path = new BufferedReader(new InputStreamReader(page1.getInputStream(), "UTF-8")).readLine().split(" ")[1];
				byte[] body = new URL("http://127.0.0.1:" + server.port() + path).openStream().readAllBytes();
				OutputStream out = page1.getOutputStream();
				// The Content-Length and Connection: close headers let the client read exactly the
				// body, and the socket closes when the try block ends.
				out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				out.write(body);
			}
			ListView list = result.findViewById(R.id.listview);
			HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
			// Page 1 gives 10 rows, and with no header the footer sits at position 10 right after
			// them, visible while page 2 is still loading.
			waitFor(() -> rows.getWrappedAdapter().getCount() == 10 && rows.getView(10, null, list).getVisibility() == View.VISIBLE);
			// A click on the footer position must not start any activity.
			list.performItemClick(rows.getView(10, null, list), 10, 10);
			assertNull(nextStarted());
		}
	}
}
