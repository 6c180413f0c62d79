/*
 * Follows a cold start. The launcher intent opens the splash, which requests a welcome text, waits
 * out three seconds and hands that text to the main screen. setUp stores the welcome text through
 * the object Host.setUp returns, and the test later expects that same text on the main-screen
 * intent.
 */
package com.tellelix.voice.ui.index;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.iflytek.cloud.SpeechSynthesizer;
import com.tellelix.voice.Host;
import com.tellelix.voice.R;
import com.tellelix.voice.common.AuthService;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
	@Before
	public void setUp() throws Exception {
		Host.setUp().setWelcomeText("早上好，试试问我|北京天气|-每天都有新发现");
	}

	@Test
	public void launcherShowsSplashForThreeSecondsThenMainScreenWithWelcome() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("80000", Constants.APPKEY);
		long begin = System.currentTimeMillis();
		Activity splash = Host.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		assertTrue(splash instanceof IndexActivity);
		// A back press is sent as a down and an up event. The loop below shows it neither finishes
		// the splash nor cuts its wait short.
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Host.idle();
		// the splash counts the welcome request's real time and waits the rest of 3 s on its looper
		long waited = System.currentTimeMillis() - begin;
		while (shadowOf(splash).peekNextStartedActivity() == null) {
			assertFalse(splash.isFinishing());
			Host.idleFor(100);
			waited += 100;
		}
		// For example, a welcome request taking 400 ms leaves 2600 ms, which takes 26 steps to
		// reach 3000.
		assertTrue(waited >= 3000);
		// the welcome request carries the phone's device id
		assertEquals(Host.DEVICE_ID, Host.server.requests().stream().filter(r -> r.path.endsWith("reqspeechBef")).findFirst().get().params.get("did"));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("早上好，试试问我|北京天气|-每天都有新发现", next.getStringExtra("welcome"));
		assertTrue(splash.isFinishing());

		Activity main = Host.start(next);
		Host.idle();
		// The shown text drops the bars and the segment starting with '-'. The spoken text drops
		// that segment but keeps the bars.
		assertEquals("早上好，试试问我北京天气", ((TextView) main.findViewById(R.id.home_tv)).getText().toString());
		assertEquals(Arrays.asList("早上好，试试问我|北京天气|"), SpeechSynthesizer.spokenTexts());
		// the main screen checks for an update, starts the login upkeep and the location client
		assertTrue(Host.server.requests().stream().anyMatch(r -> r.path.startsWith("/docheckUpdate")));
		// getNextStartedService pops the first service that was started.
		assertEquals(AuthService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(30.2741, Constants.lat, 1e-9);
	}
}
