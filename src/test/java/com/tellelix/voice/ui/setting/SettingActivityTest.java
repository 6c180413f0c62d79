/*
 * Robolectric tests of the Settings screen and the account screens it opens: login, logout,
 * registration and the VIP web pages, avatar upload from the camera or gallery, nickname, password
 * change and password reset. The static helpers open screens from the main screen, fill forms and
 * read the last dialog's message and the test server's requests, and other test classes in the
 * package reuse them. openSettings stores the Settings controller in a shared static field. Tests
 * pause it before leaving Settings and resume it on return, so that Settings refreshes from the
 * saved preferences.
 */
package com.tellelix.voice.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellelix.voice.Host;
import com.tellelix.voice.R;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.ui.user.LoginActivity;
import com.tellelix.voice.ui.user.WebViewForSSO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * The account that the test server accepts with the password 123456.
	 */
	static final String USER = "13800000000";
	/**
	 * Replaced by every openSettings call and read by other test classes to check whether Settings
	 * was finished.
	 */
	static ActivityController<SettingActivity> settings;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	/** Main screen → user_button → Settings. */
	public static SettingActivity openSettings() throws Exception {
		Activity main = Host.launch();
		main.findViewById(R.id.user_button).performClick();
		// setup() takes the Settings activity through create, start and resume, using the intent
		// that the main screen's button started.
		settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		return settings.get();
	}

	/** Settings → 登录 → the right name and password → back to Settings. */
	public static SettingActivity logIn() throws Exception {
		SettingActivity s = openSettings();
		s.findViewById(R.id.login).performClick();
		// Settings is paused while the login screen is in front, so that the resume afterwards
		// re-reads the login state.
		settings.pause();
		assertEquals("登录成功", submit(Host.start(next(s)), USER, "123456"));
		// The login screen finishes itself after a delay; two seconds of looper time let that run.
		Host.idleFor(2000);
		settings.resume();
		return s;
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * T is whatever type the caller assigns the result to. A mismatch fails with a
	 * ClassCastException at that assignment, not inside this method.
	 */
	static <T extends Activity> T open(Activity from, int button) throws Exception {
		from.findViewById(button).performClick();
		@SuppressWarnings("unchecked")
		T a = (T) Host.start(next(from));
		return a;
	}

	/** Types into the screen's fields in order, taps commit_btn and returns the message shown. */
	static String submit(Activity a, String... texts) throws Exception {
		// Only the fields that exist on the given screen receive text, in this order, taking the
		// texts one after another. On the login screen et_account and et_pwd get texts[0] and
		// texts[1]. On the forgotten-password screen forget_username, inputverification,
		// new_password and again_password get texts[0] to texts[3]. Fewer texts than fields throws
		// ArrayIndexOutOfBoundsException, and extra texts are ignored.
		int[] ids = { R.id.et_account, R.id.et_pwd, R.id.et_old_pwd, R.id.et_new_pwd, R.id.et_new_nickname, R.id.forget_username,
				R.id.inputverification, R.id.new_password, R.id.again_password };
		int i = 0;
		for (int id : ids) {
			if (a.findViewById(id) != null) {
				((EditText) a.findViewById(id)).setText(texts[i++]);
			}
		}
		return tap(a, R.id.commit_btn);
	}

	static String tap(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		Host.idle();
		return message();
	}

	static String message() {
		// Reads the message view of the most recently shown dialog; if no dialog has been shown
		// this throws a NullPointerException.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
	}

	/** The query string of the last request to this path (the passwords go in the body). */
	static String query(String path) {
		// reduce((a, b) -> b) keeps the last matching request. get() throws NoSuchElementException
		// if no request went to that path.
		return Host.server.requests().stream().filter(r -> r.path.equals(path)).reduce((a, b) -> b).get().rawQuery;
	}

	static SharedPreferences sp(Activity a) {
		return a.getSharedPreferences(Constants.SPNAME, Activity.MODE_PRIVATE);
	}

	static int image(Activity a, int id) {
		// Returns the resource id the drawable was created from, so tests can compare the shown
		// image with R.drawable ids.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void logInWithEachErrorThenSettingsShowsTheUserAndLogOutShowsLoggedOut() throws Exception {
		SettingActivity s = openSettings();
		assertEquals(View.VISIBLE, s.findViewById(R.id.unlogin_user_lay).getVisibility());
		assertEquals(R.drawable.default_user_img, image(s, R.id.user_img));

		LoginActivity login = open(s, R.id.login);
		settings.pause();
		// Each failed submit leaves the login screen open, so the same screen is reused. The
		// errors come in this order: empty account, a 3-character password, then a wrong password.
		assertEquals("请正确填写手机号/用户名", submit(login, "", "123456"));
		assertEquals("密码至少6位!", submit(login, USER, "123"));
		assertEquals("用户名或密码错误", submit(login, USER, "654321"));
		assertEquals("登录成功", submit(login, USER, "123456"));
		assertEquals("1001", sp(s).getString(Constants.SPKEY_VCID, null));
		assertEquals(USER, sp(s).getString(Constants.SPKEY_USERNAME, null));
		assertEquals("0", sp(s).getString(Constants.SPKEY_VCMEMBERINFO, null));
		// After login the password is neither kept in the preferences nor sent in the query
		// string.
		assertNull(sp(s).getString(Constants.SPKEY_PASSWORD, null));
		assertFalse(query("/sso/dosso!userLogin.htm").contains("password="));
		Host.idleFor(2000);
		assertTrue(login.isFinishing());

		settings.resume();
		assertEquals(View.VISIBLE, s.findViewById(R.id.login_setting_exit_lay).getVisibility());
		assertEquals(USER, ((TextView) s.findViewById(R.id.login_username_tv)).getText().toString());
		assertEquals(R.drawable.vip_gray, image(s, R.id.vip_img));

		// Logging out clears the stored id at once and opens the login screen. Settings only shows
		// the logged-out layout after a pause and resume.
		s.findViewById(R.id.setting_rl_exit).performClick();
		assertEquals(LoginActivity.class.getName(), next(s).getComponent().getClassName());
		assertNull(sp(s).getString(Constants.SPKEY_VCID, null));
		settings.pause().resume();
		assertEquals(View.GONE, s.findViewById(R.id.login_setting_exit_lay).getVisibility());
	}

	@Test
	public void registerPageOpensTheLoginFilledInAndOrderOpensRegistration() throws Exception {
		SettingActivity s = openSettings();
		WebViewForSSO page = open(s, R.id.regist);
		String url = page.getIntent().getStringExtra("urlPath");
		// The register URL both starts and ends with appkey=80000, with more parameters in
		// between.
		assertTrue(url, url.startsWith("http://tt.portal.example/sso/dosso!showRegister.action?appkey=80000&"));
		assertTrue(url, url.endsWith("&appkey=80000"));
		assertEquals("注册", ((TextView) page.findViewById(R.id.toptitleText)).getText().toString());
		WebView web = page.findViewById(R.id.webview_sso);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		// The object registered as the page's "meapp4" JavaScript interface is the WebViewForSSO
		// activity itself, so the test calls its methods the way the page script would.
		WebViewForSSO js = (WebViewForSSO) shadowOf(web).getJavascriptInterface("meapp4");
		js.order();
		assertEquals(url, next(page).getStringExtra("urlPath"));
		// Reporting a registered number finishes the page after a delay of 2.5 seconds and opens
		// login with that number already filled in.
		js.upregister("13900000000");
		Host.idleFor(2500);
		assertTrue(page.isFinishing());
		LoginActivity login = (LoginActivity) Host.start(next(page));
		assertEquals("13900000000", ((TextView) login.findViewById(R.id.et_account)).getText().toString());
	}

	@Test
	public void vipPageMarksTheUserVipThenTheBadgeOpensMemberInfo() throws Exception {
		SettingActivity s = logIn();
		WebViewForSSO vip = open(s, R.id.login_user_lay);
		assertEquals("VIP专享", vip.getIntent().getStringExtra("title"));
		assertEquals("http://service.portal.example/pages/exclusive.html", vip.getIntent().getStringExtra("urlPath"));
		settings.pause();
		WebView web = vip.findViewById(R.id.webview_sso);
		((WebViewForSSO) shadowOf(web).getJavascriptInterface("meapp4")).upregister("1");
		settings.resume();
		assertEquals(R.drawable.vip, image(s, R.id.vip_img));

		// Once the user is VIP, the same button opens the member-info page instead of the VIP
		// page.
		WebViewForSSO member = open(s, R.id.login_user_lay);
		assertEquals("会员信息", member.getIntent().getStringExtra("title"));
		String url = member.getIntent().getStringExtra("urlPath");
		assertTrue(url, url.startsWith("http://tt.portal.example/sso/dosso!showMemberInfo.action?appkey=80000&"));
		// area and operator are sent as the literal text "null", and logintime has the form
		// yyyy-MM-dd HH:mm:ss.
		assertTrue(url, url.matches(".*&appkey=80000&area=null&operator=null&logintime=\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d&userName=" + USER));
	}

	@Test
	public void avatarFromCameraIsCroppedUploadedAndShown() throws Exception {
		SettingActivity s = logIn();
		s.findViewById(R.id.setting_rl_photo_user).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		assertEquals("选择图片类型", ((TextView) choose.findViewById(R.id.title)).getText().toString());
		choose.findViewById(R.id.edit_two_tv).performClick();
		Intent camera = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera returns no data intent; the photo exists only in the EXTRA_OUTPUT file that
		// answer writes to.
		Intent crop = answer(s, camera, (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertTrue(new File(crop.getData().getPath()).length() > 0); // the photo that the camera took
		answer(s, crop, (Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new Intent().putExtra("crop", true));
		Host.idle();
		assertEquals("修改成功", message());
		// The stored image path is built from the user id 1001 and ends in _1.jpg.
		assertEquals("http://tt.portal.example/sso/icons/1001_1.jpg", sp(s).getString(Constants.SPKEY_IMAGEPATH, null));
		assertEquals("1001", Host.server.requests().stream().filter(r -> r.path.equals("/donews!uploadImage.action")).findAny().get().params.get("userid"));
		// The avatar appears some time after the upload. The loop polls for up to 300 × 10 ms,
		// about 3 s, idling the main looper each time, until the image is no longer the default
		// one.
		for (int i = 0; i < 300 && image(s, R.id.user_img) == R.drawable.default_user_img; i++) {
			Thread.sleep(10);
			Host.idle();
		}
		assertTrue(image(s, R.id.user_img) != R.drawable.default_user_img);
	}

	@Test
	public void avatarFromGalleryWhoseUploadFailsSaysSo() throws Exception {
		SettingActivity s = logIn();
		// The upload answers with status 500, so the dialog says the change failed and no image
		// path is stored.
		Host.server.setFault("uploadImage", 500);
		s.findViewById(R.id.setting_rl_photo_user).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.edit_one_tv).performClick();
		Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri photo = Uri.fromFile(new File(Constants.IMAGECACHEPATH, "gallery.jpg"));
		// For the gallery, the picked URI comes back as the result's data, and the crop request
		// must work on that same URI.
		Intent crop = answer(s, pick, photo, new Intent().setData(photo));
		assertEquals(photo, crop.getData());
		answer(s, crop, (Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new Intent().putExtra("crop", true));
		Host.idle();
		assertEquals("修改失败", message());
		assertNull(sp(s).getString(Constants.SPKEY_IMAGEPATH, null));
	}

	@Test
	public void avatarCropThatReturnsNoIntentIsStillUploaded() throws Exception {
		SettingActivity s = logIn();
		s.findViewById(R.id.setting_rl_photo_user).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.edit_two_tv).performClick();
		Intent camera = shadowOf(s).getNextStartedActivityForResult().intent;
		Intent crop = answer(s, camera, (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null);
		// A crop that returns RESULT_OK without an intent still leads to the upload, as long as
		// the output file was written.
		answer(s, crop, (Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null);
		Host.idle();
		assertEquals("修改成功", message());
		assertEquals("http://tt.portal.example/sso/icons/1001_1.jpg", sp(s).getString(Constants.SPKEY_IMAGEPATH, null));
	}

	/** Plays the picked activity: writes a photo to the file and returns; gives the next request for a result. */
	private static Intent answer(Activity a, Intent request, Uri photo, Intent data) throws Exception {
		// A 16 × 16 RGB JPEG is written to the target URI, so the screen reading the result finds
		// a real image.
		try (OutputStream out = a.getContentResolver().openOutputStream(photo)) {
			ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", out);
		}
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	@Test
	public void nicknameIsChangedAndShownAndARefusalIsReported() throws Exception {
		SettingActivity s = logIn();
		SettingNickNameActivity nick = open(s, R.id.setting_rl_nickname);
		settings.pause();
		assertEquals("修改成功", submit(nick, "小明"));
		assertEquals("小明", sp(s).getString(Constants.SPKEY_NICKNAME, null));
		Host.idleFor(2000);
		assertTrue(nick.isFinishing());
		settings.resume();
		assertEquals("小明", ((TextView) s.findViewById(R.id.login_username_tv)).getText().toString());

		// Switching the stored user name to an account the server does not know makes the change
		// fail. The saved nickname stays and the screen stays open.
		sp(s).edit().putString(Constants.SPKEY_USERNAME, "13900000000").commit();
		nick = open(s, R.id.setting_rl_nickname);
		assertEquals("用户不存在", submit(nick, "小红"));
		assertEquals("小明", sp(s).getString(Constants.SPKEY_NICKNAME, null));
		Host.idleFor(2000);
		assertFalse(nick.isFinishing());

		sp(s).edit().putString(Constants.SPKEY_USERNAME, USER).commit();
		assertEquals("修改成功", submit(open(s, R.id.setting_rl_nickname), "Tom & Jerry"));
		// The ampersand in the nickname reaches the server intact as a parameter value.
		assertEquals("Tom & Jerry", Host.server.requests().get(Host.server.requests().size() - 1).params.get("nickname"));
	}

	@Test
	public void passwordIsCheckedThenChangedAndTheUserLoggedOut() throws Exception {
		SettingActivity s = logIn();
		SettingPwdActivity pwd = open(s, R.id.setting_rl_pwd);
		// Validation runs before any request: a 5-character old password is too short, and a
		// 26-character new one is too long. After that the server rejects a wrong old password.
		assertEquals("密码至少6位!", submit(pwd, "12345", "abcdef"));
		assertEquals("密码过长，请重新输入", submit(pwd, "123456", "abcdefghijklmnopqrstuvwxyz"));
		assertEquals("原密码错误", submit(pwd, "654321", "abcdef"));
		// A failed change keeps the user logged in; a successful one clears the stored id.
		assertEquals("1001", sp(s).getString(Constants.SPKEY_VCID, null));
		assertEquals("修改成功", submit(pwd, "123456", "abcdef"));
		assertNull(sp(s).getString(Constants.SPKEY_VCID, null));
		assertFalse(query("/sso/dosso!changePassword.htm").contains("password="));
		assertFalse(query("/sso/dosso!changePassword.htm").contains("valCode="));
		Host.idleFor(2000);
		assertTrue(pwd.isFinishing());
	}

	@Test
	public void forgottenPasswordAsksForACodeAndResetsThePassword() throws Exception {
		SettingActivity s = openSettings();
		// The reset screen is reached through the login screen opened from Settings.
		SettingForgetPwdActivity forget = open(open(s, R.id.login), R.id.forgetpassword_lay);
		assertEquals("用户名或手机号不得为空", tap(forget, R.id.getverification));
		((EditText) forget.findViewById(R.id.forget_username)).setText(USER);
		assertEquals("验证码已发送", tap(forget, R.id.getverification));
		// Reads the verification code the server issued for USER when the code was requested.
		String code = Host.server.valCode(USER);

		// Each check stops the submit before a request, in this order: empty user, empty code,
		// empty new password, mismatched repeats. Then the server rejects the wrong code.
		assertEquals("用户名或手机号不得为空", submit(forget, "", code, "abcdef", "abcdef"));
		assertEquals("验证码不得为空", submit(forget, USER, "", "abcdef", "abcdef"));
		assertEquals("新密码不得为空", submit(forget, USER, code, "", ""));
		assertEquals("两次密码不一致", submit(forget, USER, code, "abcdef", "abcdeg"));
		assertEquals("验证码错误", submit(forget, USER, "x" + code, "abcdef", "abcdef"));
		assertFalse(forget.isFinishing());
		// The fault makes the server answer the reset with status 500; clearFaults restores normal
		// replies.
		Host.server.setFault("resetPassword", 500);
		assertEquals("密码重置失败", submit(forget, USER, code, "abcdef", "abcdef"));
		Host.server.clearFaults();
		assertEquals("密码重置成功", submit(forget, USER, code, "abcdef", "abcdef"));
		Host.idleFor(2000);
		assertTrue(forget.isFinishing());
		// The new password reaches the server as a parameter but not in the query string.
		assertEquals("abcdef", Host.server.requests().get(Host.server.requests().size() - 1).params.get("password"));
		assertFalse(query("/sso/dosso!resetPassword.htm").contains("password="));
	}
}
