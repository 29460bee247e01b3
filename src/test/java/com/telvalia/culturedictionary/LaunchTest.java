/*
 * Tests what the app does at launch: the splash screen's date and push set-up, the three-page
 * guide, and the daily sentence screen. The first test starts from nothing stored. The second
 * stores a guide flag, a push-off setting and a user through LoginUtils before launch, and that
 * changes both the push state and the next screen. JPushInterface's static flags are reset by
 * AppTest before each test, so each test sees only its own launch. The daily sentence test fetches
 * the same endpoint itself to know the sentence the screen must show.
 */
package com.telvalia.culturedictionary;

import android.content.Intent;
import android.icu.text.NumberFormat;
import android.icu.text.RuleBasedNumberFormat;
import android.icu.util.ULocale;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.telvalia.culturedictionary.activity.DailySentenceActivity;
import com.telvalia.culturedictionary.activity.GuideActivity;
import com.telvalia.culturedictionary.activity.MainActivity;
import com.telvalia.culturedictionary.activity.SplashActivity;
import com.telvalia.culturedictionary.bean.DailyParent;
import com.telvalia.culturedictionary.bean.Guidebeandb;
import com.telvalia.culturedictionary.bean.PushDB;
import com.telvalia.culturedictionary.bean.Userdatadb;
import com.telvalia.culturedictionary.util.LoginUtils;
import com.telvalia.culturedictionary.view.TextViewVertical;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Collections;
import java.util.Locale;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTest {

	/**
	 * This returns the class name of the activity an intent targets. All activity comparisons in
	 * this file are done by name.
	 */
	private static String started(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void firstRunShowsDateStoresGuideFlagStartsPushAndOpensGuide() throws Exception {
		SplashActivity splash = start(SplashActivity.class);
		LocalDate today = LocalDate.now();
		// The splash date is year, month and day with the Chinese unit characters, then a space
		// and the weekday's full Chinese name.
		assertEquals(today.getYear() + "年" + today.getMonthValue() + "月" + today.getDayOfMonth() + "日 "
				+ today.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA),
				text(splash.getWindow().getDecorView(), R.id.txt_date));
		assertTrue(JPushInterface.initialised);
		assertFalse(JPushInterface.stopped);
		assertEquals(GuideActivity.class.getName(), started(waitForStarted()));
		LoginUtils lu = new LoginUtils(RuntimeEnvironment.getApplication());
		// A first run leaves behind a stored guide flag and a push setting of on, and the splash
		// activity finishes after starting the guide.
		assertTrue(lu.getGuidedb());
		assertTrue(lu.isPush());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void laterRunFollowsStoredPushSettingTagsUserAndOpensDailySentence() throws Exception {
		LoginUtils lu = new LoginUtils(RuntimeEnvironment.getApplication());
		// With a guide flag stored, the splash skips the guide and goes to the daily sentence.
		lu.saveGuide(new Guidebeandb());
		PushDB off = new PushDB();
		off.setPush(false);
		lu.savePush(off);
		Userdatadb user = new Userdatadb();
		user.setId(7);
		user.setToken("t");
		lu.save(user);
		start(SplashActivity.class);
		assertTrue(JPushInterface.stopped);
		// The stored user's numeric id 7 is set as the single push tag, in the form of the string
		// "7".
		assertEquals(Collections.singleton("7"), JPushInterface.tags);
		assertEquals(DailySentenceActivity.class.getName(), started(waitForStarted()));
	}

	@Test
	public void guideDotFollowsThePageAndEnterShowsOnlyOnTheLastPage() throws Exception {
		GuideActivity guide = start(GuideActivity.class);
		ViewPager pager = guide.findViewById(R.id.viewpager);
		RadioGroup dots = guide.findViewById(R.id.radio_group);
		View enter = guide.findViewById(R.id.enter_btn);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		// Each dot's id equals its page index, so the checked id follows the pager: 0, then 1,
		// then 2.
		assertEquals(0, dots.getCheckedRadioButtonId());
		pager.setCurrentItem(1);
		waitFor(() -> true);
		assertEquals(1, dots.getCheckedRadioButtonId());
		// The enter button stays GONE until the last of the three pages.
		assertEquals(View.GONE, enter.getVisibility());
		pager.setCurrentItem(2);
		waitFor(() -> true);
		assertEquals(2, dots.getCheckedRadioButtonId());
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		assertEquals(DailySentenceActivity.class.getName(), started(nextStarted()));
	}

	@Test
	public void dailySentenceComesFromTheServerWithTheChineseDateThenMainOpens() throws Exception {
		DailySentenceActivity daily = start(DailySentenceActivity.class);
		TextViewVertical content = daily.findViewById(R.id.txt_content);
		String sent;
		try (InputStream in = new URL(server.baseUrl() + "Lexicon/daily").openStream()) {
			sent = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), DailyParent.class).getData().getTitle();
		}
		// The screen shows the sentence followed by two newlines, so the test waits for exactly
		// that text.
		waitFor(() -> (sent + "\n\n").equals(content.getText()));
		LocalDate today = LocalDate.now();
		// The year is written digit by digit in Chinese numerals. Grouping is turned off so a
		// four-digit year gets no separator.
		NumberFormat digits = NumberFormat.getInstance(new ULocale("zh@numbers=hanidec"));
		digits.setGroupingUsed(false);
		// Month and day are spelled out as Chinese number words, not digit by digit.
		RuleBasedNumberFormat words = new RuleBasedNumberFormat(ULocale.CHINA, RuleBasedNumberFormat.SPELLOUT);
		assertEquals(digits.format(today.getYear()) + "年" + words.format(today.getMonthValue()) + "月"
				+ words.format(today.getDayOfMonth()) + "日", text(daily.getWindow().getDecorView(), R.id.txt_date));
		assertEquals(MainActivity.class.getName(), started(waitForStarted()));
	}

	@Test
	public void dailySentenceFallsBackWhenTheServerIsDown() throws Exception {
		// With the server stopped, the request fails and the screen falls back to its built-in
		// sentence with the same two trailing newlines.
		server.stop();
		DailySentenceActivity daily = start(DailySentenceActivity.class);
		TextViewVertical content = daily.findViewById(R.id.txt_content);
		waitFor(() -> "所谓世间\n不就是你吗？\n\n".equals(content.getText()));
	}
}
