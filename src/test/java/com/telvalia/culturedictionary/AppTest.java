package com.telvalia.culturedictionary;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvalia.culturedictionary.activity.BaseActivity;
import com.telvalia.culturedictionary.dialog.LoginDialog;
import com.telvalia.culturedictionary.push.JPushUtils;
import com.telvalia.culturedictionary.util.LoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;
import cn.smssdk.SMSSDK;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh backend replacement for each test, the app pointed at it and
 * started from its state at install (push not yet initialised), and helpers that let the main
 * looper run until the app's asynchronous work has arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = BackendServer.start(0);
		System.setProperty("culturedictionary.server", server.baseUrl());
		JPushInterface.reset();
		JPushUtils.init = false;
		SMSSDK.failure = null;
	}

	/** An API root on a loopback port that nothing listens on: each request to it fails at once. */
	protected static String closedServer() throws IOException {
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		socket.close();
		return "http://127.0.0.1:" + socket.getLocalPort() + BackendServer.PREFIX;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("condition not reached in time", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	protected static <T extends Activity> T start(Class<T> clazz, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(clazz, intent);
		return controller.setup().get();
	}

	protected static <T extends Activity> T start(Class<T> clazz) {
		return start(clazz, new Intent(RuntimeEnvironment.getApplication(), clazz));
	}

	/** Logs in through the app's own login dialog, opened as the activity opens it. */
	protected static void login(BaseActivity activity, String username, String password) throws Exception {
		LoginDialog dialog = activity.getLoginDialog();
		dialog.show();
		((EditText) dialog.findViewById(R.id.edit_username)).setText(username);
		((EditText) dialog.findViewById(R.id.edit_password)).setText(password);
		dialog.findViewById(R.id.btn_sure).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new LoginUtils(RuntimeEnvironment.getApplication()).isLogin();
			}
		});
	}

	/**
	 * Drags the list up as a finger does, from its lowest row (the footer takes no drag), a second a
	 * drag so that it does not fling, until its last row shows.
	 */
	protected static void scrollToEnd(ListView list) {
		float x = list.getWidth() / 2f;
		for (int i = 0; i < 20; i++) {
			int row = list.getChildCount() - 1;
			while (!list.getAdapter().isEnabled(list.getFirstVisiblePosition() + row)) {
				row--;
			}
			float from = Math.min(list.getChildAt(row).getBottom(), list.getHeight()) - 1;
			long t = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, from / 2, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, 1, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 1, 0));
			// read where the drag stopped before the looper runs: a page that arrives meanwhile
			// lengthens the list, and dragging on would load the page after it
			boolean atEnd = list.getLastVisiblePosition() == list.getCount() - 1;
			shadowOf(Looper.getMainLooper()).idle();
			if (atEnd) {
				return;
			}
		}
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Lets the clock run until the app starts another activity, and returns its intent. */
	protected static Intent waitForStarted() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return (next[0] = nextStarted()) != null;
			}
		});
		return next[0];
	}

	/** The activity the app started last, as Robolectric recorded it. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
