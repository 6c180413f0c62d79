/*
 * Robolectric tests of the About screen's update check against the test server. They cover the
 * newest-version message, the offer dialog, the forced update that kills the process, and the
 * download that shows progress and ends in an install intent only when the archive's signature
 * matches the app's. download() drives the whole path and leaves the progress dialog in a field
 * for the tests to inspect. The tests also cover the silent check made on app start, which runs
 * once per process.
 */
package com.tellelix.voice.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Process;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tellelix.voice.Host;
import com.tellelix.voice.R;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.common.YuyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stub.StubServer;

import static com.tellelix.voice.ui.setting.SettingActivityTest.open;
import static com.tellelix.voice.ui.setting.SettingActivityTest.openSettings;
import static com.tellelix.voice.ui.setting.SettingActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingAboutActivityTest {
	/**
	 * Two distinct signatures: the app is given APP, and each download test chooses which one the
	 * downloaded archive reports.
	 */
	private static final Signature APP = new Signature("30820101"), OTHER = new Signature("30820202");
	private StubServer server;
	/**
	 * Set by download() to the dialog shown once the download starts, so that tests can read its
	 * text and bar afterwards.
	 */
	private Dialog progress;

	@Before
	public void setUp() throws Exception {
		server = Host.setUp();
	}

	private static SettingAboutActivity about() throws Exception {
		return open(openSettings(), R.id.setting_rl_about);
	}

	/**
	 * Returns the most recent dialog, which is null when the check showed nothing.
	 */
	private static Dialog check(Activity about) throws Exception {
		about.findViewById(R.id.update_btn).performClick();
		Host.idle();
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * 检查更新 → 立即更新 → download. The app is signed with APP; the package manager is told that the downloaded
	 * archive is signed by signer (Robolectric reads no certificates from a file).
	 */
	private File download(Signature signer) throws Exception {
		SettingAboutActivity a = about();
		// Gives the installed package a signature, so that the app has something to compare the
		// archive's signature against.
		shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).signatures = new Signature[] { APP };
		Dialog offer = check(a);
		assertEquals("发现新版本 1.1.3", text(offer, R.id.content));
		File dir = new File(Constants.UPDATEAPKDOWNLOADPATH);
		// Files left in the download folder earlier are recorded, so that only a file this
		// download creates is taken as the result.
		List<String> before = dir.exists() ? Arrays.asList(dir.list()) : Collections.emptyList();
		offer.findViewById(R.id.negativeButton).performClick();
		progress = ShadowDialog.getLatestDialog();
		// the download runs on its own thread; its callbacks wait for the main looper
		File apk = null;
		// Polls for up to 1000 × 10 ms, about 10 s, and stops as soon as a new file name appears.
		for (int i = 0; i < 1000 && apk == null; i++) {
			Thread.sleep(10);
			for (String name : dir.exists() ? dir.list() : new String[0]) {
				apk = before.contains(name) ? apk : new File(dir, name);
			}
		}
		assertTrue(apk.getName(), apk.getName().matches("语音助手_113_\\d+\\.apk"));
		PackageInfo archive = new PackageInfo();
		archive.packageName = a.getPackageName();
		archive.signatures = new Signature[] { signer };
		// The archive info must be registered before Host.idle. The download's callbacks,
		// including the signature check, run only when the main looper is idled.
		shadowOf(a.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
		Host.idle();
		assertFalse(progress.isShowing());
		// The download request is the last one the server received, and its path carries the
		// version code 113.
		assertEquals("/download/80000_113.apk", server.requests().get(server.requests().size() - 1).path);
		return apk;
	}

	@Test
	public void checkUpdateSaysNewestUnlessTheServerHasAHigherVersionCode() throws Exception {
		SettingAboutActivity a = about();
		a.findViewById(R.id.update_btn).performClick();
		Host.idle();
		assertNull(ShadowDialog.getLatestDialog()); // a "null" reply shows nothing (CheckUpdateUtils:68-70)
		// A reply with version code 112 is not treated as newer and gives the newest-version
		// message; 113 brings the offer.
		server.setNewestVersion(112, "1.1.2", false);
		assertEquals("已经是最新版本", tap(a, R.id.update_btn));
		server.setNewestVersion(113, "1.1.3", false);
		Dialog offer = check(a);
		assertEquals("发现新版本 1.1.3", text(offer, R.id.content));
		// For an update that is not forced, this button only dismisses the offer: the screen stays
		// open and the process lives.
		offer.findViewById(R.id.positiveButton).performClick();
		assertFalse(offer.isShowing());
		assertFalse(a.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void forcedUpdateCancelledExitsTheApp() throws Exception {
		server.setNewestVersion(113, "1.1.3", true);
		SettingAboutActivity a = about();
		// For a forced update the same button finishes both About and Settings and kills the app's
		// process.
		check(a).findViewById(R.id.positiveButton).performClick();
		assertTrue(a.isFinishing());
		assertTrue(SettingActivityTest.settings.get().isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void updateDownloadsWithProgressAndInstallsAFileSignedLikeTheApp() throws Exception {
		server.setNewestVersion(113, "1.1.3", false);
		File apk = download(APP);
		assertEquals("100%", text(progress, R.id.progress_text));
		SeekBar bar = progress.findViewById(R.id.seekBar);
		// The bar's maximum and progress are byte counts, so a complete download of a 65536-byte
		// file gives 65536 on both and "100%".
		assertEquals(65536, bar.getMax());
		assertEquals(65536, bar.getProgress());
		assertEquals(65536, apk.length());
		Intent install = shadowOf(SettingActivityTest.settings.get().getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void downloadShowsItsProgressWhereTheDecimalSeparatorIsAComma() throws Exception {
		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma; the progress text must still read
		// "100%".
		Locale.setDefault(Locale.GERMANY);
		try {
			server.setNewestVersion(113, "1.1.3", false);
			download(APP);
			assertEquals("100%", text(progress, R.id.progress_text));
		} finally {
			// The default locale is restored so that later tests in the same JVM are unaffected.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void downloadSignedOtherwiseIsDeletedWithAnError() throws Exception {
		server.setNewestVersion(113, "1.1.3", false);
		// With a signature that differs from the app's, the file is deleted, an error message is
		// shown and no install activity is started.
		File apk = download(OTHER);
		assertFalse(apk.exists());
		assertEquals("下载出错,请稍后重试！", SettingActivityTest.message());
		assertNull(shadowOf(SettingActivityTest.settings.get().getApplication()).getNextStartedActivity());
	}

	@Test
	public void startChecksSilentlyOnceAndOffersANewerVersion() throws Exception {
		Host.launch();
		assertNull(ShadowDialog.getLatestDialog());
		server.setNewestVersion(113, "1.1.3", false);
		// The second launch in the same process makes no new request even though the server now
		// has 113, so exactly one check request is counted.
		Host.launch();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(1, server.requests().stream().filter(r -> r.path.startsWith("/docheckUpdate")).count());

		// Clearing the static flag stands for a new process, so the next launch checks again and
		// shows the offer.
		YuyApplication.hasCheckUpdate = false; // a new process
		Host.launch();
		assertEquals("发现新版本 1.1.3", text(ShadowDialog.getLatestDialog(), R.id.content));
	}
}
