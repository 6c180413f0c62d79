package com.tellelix.voice;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.lidroid.xutils.HttpUtils;
import com.tellelix.voice.common.YuyApplication;
import com.tellelix.voice.ui.alarm.Utils;
import com.tellelix.voice.utils.SQLiteManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import stub.StubServer;

import static org.junit.Assert.assertNotNull;

/**
 * What the phone and its network do for the app in a run (DESIGN.md, "Host duties in a run"):
 * a fresh back-end stand-in per run with the proxy pointed at it, the manifest's permissions,
 * media info for the raw sounds, the device location, and a fresh process state.
 */
public final class Host {
	public static final String LOCATION = "30.2741,120.1551,35,浙江省,杭州市,西湖区,文三路";
	public static StubServer server;

	private Host() {
	}

	public static StubServer setUp() throws Exception {
		if (server != null) {
			server.stop();
		}
		server = new StubServer(0);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.setProperty("stub.location", LOCATION);
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(
				app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		SpeechRecognizer.hear(null);
		SpeechSynthesizer.clearSpoken();
		// a new process: the app's static state starts over
		SQLiteManager.destoryInstance();
		Utils.getList().clear();
		YuyApplication.hasCheckUpdate = false;
		return server;
	}

	/** Runs the main looper until no request of the app is in flight. */
	public static void idle() throws InterruptedException {
		for (int i = 0; i < 2000; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (HttpUtils.inFlight() == 0) {
				return;
			}
			Thread.sleep(5);
		}
		throw new AssertionError("requests still in flight");
	}

	/** Lets ms of the app's clock pass, answering its requests on the way. */
	public static void idleFor(long ms) throws InterruptedException {
		idle();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		idle();
	}

	/** Taps the app in the launcher: the launcher activity, then the one it forwards to after the splash's 3 seconds. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = start(intent);
		Host.idleFor(3000);
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		assertNotNull("the splash did not forward", next);
		Activity main = start(next);
		Host.idle();
		return main;
	}

	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
