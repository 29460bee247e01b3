/*
 * Runs the whole app under Robolectric with native drawing, one screen after another, as a user
 * would see it. The backend replacement is started first, and its URL is stored in a system
 * property before any activity is built. Each loop builds the activity named by the current
 * intent, advances the clock with run, and records the screen with show. show uses collect to
 * print the visible texts, and find locates the guide's pager. After that it polls for the next
 * intent the app starts. It stops after eight screens or when nothing new is started.
 */
package com.telvalia.culturedictionary;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvalia.culturedictionary.view.TextViewVertical;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host: starts the backend replacement, launches the manifest's launcher intent and
 * follows the app's own startActivity calls as the clock advances, printing each screen's texts and
 * saving a picture of it under target/screens. Run with: mvn test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	/**
	 * One pass visits at most eight screens. Only the guide screen gets an extra input: a page
	 * change and a tap on the enter button. The server is stopped after the last screen.
	 */
	@Test
	public void run() throws Exception {
		// The server is started and published before the first activity is built, so the app's
		// first request can already use it.
		BackendServer server = BackendServer.start(0);
		System.setProperty("culturedictionary.server", server.baseUrl());
		Application app = RuntimeEnvironment.getApplication();
		// If the package has no launcher entry this returns null, and the loop below then never
		// runs.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		File dir = new File("target/screens");
		// The result of mkdirs is ignored, so a folder that already exists from an earlier run is
		// fine.
		dir.mkdirs();
		// The loop ends either when no activity was started within the polling window below, or
		// after the eighth screen.
		for (int n = 1; intent != null && n <= 8; n++) {
			// The activity class is loaded by name from the intent's component. asSubclass throws
			// if that class is not an Activity. setup takes the activity through create, start and
			// resume.
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			// 1500 ms of clock gives splash timers and network replies time to arrive before the
			// screen is captured.
			run(1500);
			// The file name puts the two-digit step first so the files sort in visit order. For
			// example, step 1 on SplashActivity writes 01-SplashActivity.png.
			show(activity, new File(dir, String.format("%02d-%s.png", n, activity.getClass().getSimpleName())));
			// This is null on screens without a ViewPager. It is only used inside the guide
			// branch.
			ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
			if (activity.getClass().getSimpleName().equals("GuideActivity")) {
				// The user pages to the last guide picture and presses enter.
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				// 300 ms lets the page change settle before the second picture is taken.
				run(300);
				// The b suffix sorts the second guide picture right after the first, for example
				// 02b-GuideActivity.png next to 02-GuideActivity.png.
				show(activity, new File(dir, String.format("%02db-%s.png", n, activity.getClass().getSimpleName())));
				activity.findViewById(R.id.enter_btn).performClick();
			}
			// Clearing the intent makes the loop end unless the app starts something new.
			intent = null;
			// The loop polls up to 100 times with 100 ms of clock each, about ten seconds of app
			// time. getNextStartedActivity consumes each recorded intent, so no screen is visited
			// twice from the same intent.
			for (int i = 0; i < 100 && intent == null; i++) {
				run(100);
				intent = shadowOf(app).getNextStartedActivity();
			}
		}
		server.stop();
	}

	/** Lets the clock advance by ms, in steps, while the app's background work arrives. */
	private static void run(int ms) throws InterruptedException {
		// The clock moves in 50 ms steps, and the loop rounds up. For example, run(1500) takes 30
		// steps and run(120) takes 3. The 25 ms real sleep after each step lets background threads
		// post their results to the main looper before the next step runs.
		for (int t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(25);
		}
	}

	/**
	 * The visible texts are printed on one line with the target file, and then the decor view is
	 * drawn into an ARGB bitmap and saved as PNG.
	 */
	private static void show(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		System.out.println("== " + activity.getClass().getSimpleName() + " " + texts + " -> " + png);
		// Math.max(1, ...) keeps the bitmap at least 1×1, because createBitmap rejects a zero
		// width or height, as on a view that has not been laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality argument of 100 has no effect here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * The walk is depth-first in child order. A view for which isShown is false is skipped
	 * together with its whole subtree, so hidden pages and gone views add no text.
	 */
	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		// TextViewVertical is checked in its own branch so that its text is collected too. Any
		// other kind of view contributes no text.
		CharSequence text = view instanceof TextView ? ((TextView) view).getText()
				: view instanceof TextViewVertical ? ((TextViewVertical) view).getText() : null;
		// Blank texts are dropped. Newlines are replaced with spaces so that each screen prints as
		// a single line.
		if (text != null && text.toString().trim().length() > 0) {
			texts.add(text.toString().trim().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/**
	 * The search is depth-first and pre-order, and it returns the first view of the given type,
	 * which may be the root itself. It returns null when no view in the tree matches.
	 */
	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
