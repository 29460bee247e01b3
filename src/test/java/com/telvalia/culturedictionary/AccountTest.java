/*
 * Robolectric tests that drive the account flows through real views. They cover drawer login,
 * registration, password reset by email or SMS code, profile edits, head picture upload and
 * password change. Each test types into fields, clicks buttons, then checks toasts, dialogs,
 * started intents and the user saved through LoginUtils. Several tests end by logging in with the
 * new credentials to show the change was stored.
 */
package com.telvalia.culturedictionary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvalia.culturedictionary.activity.AttentionActivity;
import com.telvalia.culturedictionary.activity.FillNewPasswordActivity;
import com.telvalia.culturedictionary.activity.ForgetPasswordActivity;
import com.telvalia.culturedictionary.activity.MainActivity;
import com.telvalia.culturedictionary.activity.MessageActivity;
import com.telvalia.culturedictionary.activity.ModifyPasswordActivity;
import com.telvalia.culturedictionary.activity.SystemSettingActivity;
import com.telvalia.culturedictionary.activity.UpdateMsgActivity;
import com.telvalia.culturedictionary.activity.UserInfoActivity;
import com.telvalia.culturedictionary.config.Config;
import com.telvalia.culturedictionary.dialog.LoginDialog;
import com.telvalia.culturedictionary.dialog.RegisterDialog;
import com.telvalia.culturedictionary.util.LoginUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.smssdk.SMSSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

	/**
	 * Builds a new instance on each call, so the test holds no cached user between reads.
	 */
	private static LoginUtils store() {
		return new LoginUtils(RuntimeEnvironment.getApplication());
	}

	/**
	 * Takes a root view so dialogs can pass their window's decor view.
	 */
	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/**
	 * Extras are read as key-value pairs, so their count must be even; open(X, "Tag", "nickname")
	 * adds one extra.
	 */
	private static <T extends Activity> T open(Class<T> clazz, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), clazz);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return start(clazz, intent);
	}

	@Test
	public void drawerShowsTheUserAndLogsInFromItsHead() throws Exception {
		MainActivity main = start(MainActivity.class);
		((DrawerLayout) main.findViewById(R.id.drawerlayout)).openDrawer(GravityCompat.START, false);
		TextView name = main.findViewById(R.id.txt_username);
		assertEquals("未登录", name.getText().toString());
		// While logged out, tapping the head picture shows the login dialog.
		main.findViewById(R.id.img_user_pic).performClick();
		LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Empty fields are refused at once, so the toast is checked without waiting.
		dialog.findViewById(R.id.btn_sure).performClick();
		assertEquals(main.getString(R.string.username_is_null), ShadowToast.getTextOfLatestToast());
		type(dialog.getWindow().getDecorView(), R.id.edit_username, "test");
		type(dialog.getWindow().getDecorView(), R.id.edit_password, "wrong");
		dialog.findViewById(R.id.btn_sure).performClick();
		// A wrong password is rejected asynchronously, so the test waits for the toast before
		// checking that nothing was saved.
		waitForToast("密码错误");
		assertFalse(store().isLogin());

		// The same dialog then logs in. It must close and store a token longer than 8 characters.
		login(main, "test", "123456");
		assertFalse(dialog.isShowing());
		assertTrue(store().getUser().getToken().length() > 8);
		// The nickname and the background image arrive asynchronously after login.
		waitFor(() -> "文化爱好者".equals(name.getText().toString()));
		ImageView blurred = main.findViewById(R.id.img_bg);
		waitFor(() -> blurred.getDrawable() instanceof BitmapDrawable);

		ListView menu = main.findViewById(R.id.listview_setting);
		String[] opens = { AttentionActivity.class.getName(), MessageActivity.class.getName(), SystemSettingActivity.class.getName() };
		// Once logged in, drawer rows 0 to 2 must open attention, messages and settings in that
		// order.
		for (int i = 0; i < 3; i++) {
			menu.performItemClick(null, i, i);
			assertEquals(opens[i], nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void collectionsAndMessagesNeedLoginFromTheDrawer() {
		MainActivity main = start(MainActivity.class);
		ListView menu = main.findViewById(R.id.listview_setting);
		// Row 1 while logged out shows the login dialog instead of starting an activity.
		menu.performItemClick(null, 1, 1);
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
		assertEquals(null, nextStarted());
	}

	@Test
	public void registerRefusesEmptyFieldsAndATakenNameThenTheNewUserLogsIn() throws Exception {
		MainActivity main = start(MainActivity.class);
		LoginDialog login = main.getLoginDialog();
		login.show();
		login.findViewById(R.id.txt_register).performClick();
		Dialog register = ShadowDialog.getLatestDialog();
		assertTrue(register instanceof RegisterDialog);
		// The register dialog reuses the login layout with its register link hidden.
		assertEquals(View.GONE, register.findViewById(R.id.txt_register).getVisibility());
		View root = register.getWindow().getDecorView();
		type(root, R.id.edit_username, "newreader");
		register.findViewById(R.id.btn_sure).performClick();
		assertEquals(main.getString(R.string.password_is_null), ShadowToast.getTextOfLatestToast());
		type(root, R.id.edit_password, "pw1");
		register.findViewById(R.id.btn_sure).performClick();
		waitForToast(main.getString(R.string.register_success));
		// Submitting the same name a second time must fail because it is now taken.
		register.findViewById(R.id.btn_sure).performClick();
		waitForToast(main.getString(R.string.register_failed));
		login(main, "newreader", "pw1");
	}

	@Test
	public void forgottenPasswordByEmailOrByPhoneCodeThenTheNewPasswordLogsIn() throws Exception {
		MainActivity main = start(MainActivity.class);
		LoginDialog login = main.getLoginDialog();
		login.show();
		login.findViewById(R.id.txt_forget_password).performClick();
		// The link only starts the activity, so the test opens a fresh one itself.
		assertEquals(ForgetPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());

		ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
		View root = forget.getWindow().getDecorView();
		type(root, R.id.edit_username, "nobody@example.com");
		forget.findViewById(R.id.btn_sure).performClick();
		waitForToast("该邮箱未注册");
		// A short numeric string fails the local format check synchronously, unlike the
		// unregistered email before it.
		type(root, R.id.edit_username, "12345");
		forget.findViewById(R.id.btn_sure).performClick();
		assertEquals("你输入的格式不正确", ShadowToast.getTextOfLatestToast());
		type(root, R.id.edit_username, "test@example.com");
		forget.findViewById(R.id.btn_sure).performClick();
		waitForToast("重置密码邮件已发送");
		// A successful email request closes the screen.
		assertTrue(forget.isFinishing());

		forget = open(ForgetPasswordActivity.class);
		root = forget.getWindow().getDecorView();
		type(root, R.id.edit_username, "13800138000");
		forget.findViewById(R.id.btn_sure).performClick();
		// A phone number switches the screen to code entry.
		assertEquals(View.VISIBLE, forget.findViewById(R.id.relative_passwprd).getVisibility());
		// a code request that fails can be made again
		SMSSDK.failure = new java.io.IOException("no network");
		forget.findViewById(R.id.btn_get_var_code).performClick();
		waitForToast("验证码错误");
		// After a failed request, the button offers a retry.
		assertEquals("重新获取", text(root, R.id.btn_get_var_code));
		SMSSDK.failure = null;
		int asked = SMSSDK.verificationRequests.size();
		forget.findViewById(R.id.btn_get_var_code).performClick();
		// A successful request adds exactly one verification request, recorded with the country
		// code.
		assertEquals(asked + 1, SMSSDK.verificationRequests.size());
		assertTrue(SMSSDK.verificationRequests.contains("86 13800138000"));
		waitForToast("验证码已经发送");
		// Advancing the main looper two seconds lets the countdown label, ending in the seconds
		// unit, appear.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertTrue(text(root, R.id.btn_get_var_code).endsWith("秒"));
		type(root, R.id.edit_password, "8888");
		forget.findViewById(R.id.btn_sure).performClick();
		// The returned intent is reused below so its extras reach FillNewPasswordActivity.
		Intent next = nextStarted();
		assertEquals(FillNewPasswordActivity.class.getName(), next.getComponent().getClassName());

		FillNewPasswordActivity fill = start(FillNewPasswordActivity.class, next);
		root = fill.getWindow().getDecorView();
		type(root, R.id.edit_username, "newpass");
		fill.findViewById(R.id.btn_sure).performClick();
		// The new password and its confirmation must be non-empty and equal.
		assertEquals(fill.getString(R.string.new_password_is_null), ShadowToast.getTextOfLatestToast());
		type(root, R.id.edit_password, "other");
		fill.findViewById(R.id.btn_sure).performClick();
		assertEquals(fill.getString(R.string.password_is_not_match), ShadowToast.getTextOfLatestToast());
		type(root, R.id.edit_password, "newpass");
		fill.findViewById(R.id.btn_sure).performClick();
		waitForToast("密码重置成功");
		assertTrue(fill.isFinishing());
		// Logging in with the new password shows the reset was stored.
		login(main, "test", "newpass");
	}

	@Test
	public void userInfoRowsOpenTheirEditorsAndAnEditFollowsToTheDrawer() throws Exception {
		// A controller is kept so MainActivity can be paused and resumed around the edit.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		login(main, "test", "123456");
		UserInfoActivity info = open(UserInfoActivity.class);
		ListView rows = info.findViewById(R.id.list_userinfo);
		// Six rows: row 1 shows the nickname and row 3 the phone. Row 2 opens the editor tagged
		// name, and row 5 opens the password change.
		assertEquals(6, rows.getAdapter().getCount());
		waitFor(() -> "文化爱好者".equals(text(rows.getAdapter().getView(1, null, rows), R.id.txt_value)));
		assertEquals("13800138000", text(rows.getAdapter().getView(3, null, rows), R.id.txt_value));
		rows.performItemClick(null, 2, 2);
		assertEquals("name", nextStarted().getStringExtra("Tag"));
		rows.performItemClick(null, 5, 5);
		assertEquals(ModifyPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());

		// Paused before the edit, so the later resume is what must pick up the new nickname.
		controller.pause();
		UpdateMsgActivity edit = open(UpdateMsgActivity.class, "Tag", "nickname");
		View root = edit.getWindow().getDecorView();
		edit.findViewById(R.id.surebtn).performClick();
		assertEquals("请输入修改信息", ShadowToast.getTextOfLatestToast());
		// Thirty-one characters, one over the limit.
		type(root, R.id.msg_edit, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		edit.findViewById(R.id.surebtn).performClick();
		assertEquals("请输入小于30个字符", ShadowToast.getTextOfLatestToast());
		type(root, R.id.msg_edit, "新名字");
		edit.findViewById(R.id.surebtn).performClick();
		waitFor(() -> edit.isFinishing());
		// The saved user is updated by the time the edit screen finishes.
		assertEquals("新名字", store().getUser().getNickname());
		controller.resume();
		TextView name = main.findViewById(R.id.txt_username);
		waitFor(() -> "新名字".equals(name.getText().toString()));
	}

	@Test
	public void headPictureFromTheAlbumIsCroppedAndUploaded() throws Exception {
		// The picture flow runs with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login(start(MainActivity.class), "test", "123456");
		UserInfoActivity info = open(UserInfoActivity.class);
		ListView rows = info.findViewById(R.id.list_userinfo);
		waitFor(() -> rows.getAdapter().getCount() == 6);
		rows.performItemClick(null, 0, 0);
		// In the list with id 1 in the latest dialog, item 1 must start an ACTION_PICK for a
		// result.
		ListView sheet = ShadowDialog.getLatestDialog().findViewById(1);
		sheet.performItemClick(null, 1, 1);
		ShadowActivity shadow = shadowOf(info);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		// The picked image is a 40 by 40 PNG in the cache directory, returned as a file Uri.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picked));
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop intent names its output Uri. A 20 by 20 result is written there before success
		// is reported, which leads to the upload.
		File out = new File(((Uri) crop.getParcelableExtra("output")).getPath());
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(out));
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitForToast("更新成功");
		// The stored head image path contains an upload segment once the reply is saved.
		waitFor(() -> store().getUser().getHeadimg().contains("/upload/"));
	}

	@Test
	public void changePasswordRefusesEmptyUnchangedAndWrongOldThenTheNewOneLogsIn() throws Exception {
		MainActivity main = start(MainActivity.class);
		login(main, "test", "123456");
		ModifyPasswordActivity modify = open(ModifyPasswordActivity.class);
		View root = modify.getWindow().getDecorView();
		// Checked in order: empty old password, then a new password equal to the old one, then a
		// wrong old password rejected asynchronously.
		modify.findViewById(R.id.btn_sure).performClick();
		assertEquals(modify.getString(R.string.old_password_is_null), ShadowToast.getTextOfLatestToast());
		type(root, R.id.edit_username, "123456");
		type(root, R.id.edit_password, "123456");
		modify.findViewById(R.id.btn_sure).performClick();
		assertEquals(modify.getString(R.string.password_is_mismatching), ShadowToast.getTextOfLatestToast());
		type(root, R.id.edit_username, "bad");
		type(root, R.id.edit_password, "abcdef");
		modify.findViewById(R.id.btn_sure).performClick();
		waitForToast("原密码错误");
		// A rejected change leaves the screen open for another try.
		assertFalse(modify.isFinishing());
		type(root, R.id.edit_username, "123456");
		modify.findViewById(R.id.btn_sure).performClick();
		waitForToast("密码修改成功");
		assertTrue(modify.isFinishing());
		// Logs out so the final login must succeed with the new password.
		store().logout();
		login(main, "test", "abcdef");
		// without a setting, passwords and tokens go to the server over TLS
		System.clearProperty("culturedictionary.server");
		assertTrue(Config.getServer().startsWith("https://"));
	}
}
