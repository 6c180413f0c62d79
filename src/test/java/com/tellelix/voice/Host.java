/*
 * Prepares the simulated phone for Robolectric tests of the app. setUp runs first in every test:
 * it replaces the StubServer, routes HTTP to it through the proxy properties, sets the location
 * property, media info and speech state, and clears the app's static state. phone grants
 * permissions and sets up telephony, SMS and media services on the Application. launch, start,
 * idle and idleFor then drive activities and the main looper until the app's HTTP requests are
 * finished.
 */
package com.tellelix.voice;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertNotNull;

/**
 * What the phone and its network do for the app in a run:
 * a fresh back-end stand-in per run with the proxy pointed at it, the phone (permissions, device id, SIM),
 * media info for the raw sounds, the device location, and a fresh process state.
 */
public final class Host {
	public static final String DEVICE_ID = "860000000000001";
	public static final String LOCATION = "30.2741,120.1551,35,浙江省,杭州市,西湖区,文三路";
	/**
	 * Holds the current run's server, so the next setUp can stop it before starting another.
	 */
	public static StubServer server;

	private Host() {
	}

	public static StubServer setUp() throws Exception {
		if (server != null) {
			server.stop();
		}
		// The port passed is 0, and the port actually used is read back from server.port() below.
		server = new StubServer(0);
		server.start();
		// Only the HTTP proxy properties are set, so the app's plain HTTP requests go to the
		// server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.setProperty("stub.location", LOCATION);
		// Every media source reports a duration of 200 ms with no preparation delay, so raw sounds
		// finish within simulated time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		SpeechRecognizer.hear(null);
		SpeechSynthesizer.clearSpoken();
		// a new process: the app's static state starts over
		SQLiteManager.destoryInstance();
		Utils.getList().clear();
		YuyApplication.hasCheckUpdate = false;
		return server;
	}

	/** The phone as the app finds it when it starts: its permissions granted, a device id, a SIM and a media scanner. */
	public static void phone(Application app) {
		try {
			// Grants exactly the permissions the manifest asks for, so permission checks pass as
			// on a phone where the user allowed all of them.
			Shadows.shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(
					app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		} catch (PackageManager.NameNotFoundException e) {
			throw new AssertionError(e);
		}
		Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		// Robolectric's default SmsManager has no subscription and cannot divide a text
		ReflectionHelpers.setStaticField(SmsManager.class, "DEFAULT_INSTANCE", SmsManager.getSmsManagerForSubscriptionId(1));
		// Registers MediaScanner under the MediaStore authority, so the app's MediaStore calls
		// reach it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/** The phone's media scanner: each scanned file becomes media, which the camera writes through its content URI. */
	static final class MediaScanner extends Provider {
		private final List<String> paths = new ArrayList<>();

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// Each call records the path, and its 1-based position becomes the id in the returned
			// URI, so the first scanned file gets id 1.
			paths.add(path);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), paths.size()));
			return out;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The id maps back to a recorded path: id 1 opens paths.get(0), and the mode string is
			// parsed as given.
			return ParcelFileDescriptor.open(new File(paths.get((int) ContentUris.parseId(uri) - 1)), ParcelFileDescriptor.parseMode(mode));
		}
	}

	/** A content provider of the phone that answers only what its subclass overrides. */
	public abstract static class Provider extends ContentProvider {
		@Override
		public boolean onCreate() {
			// Returning true marks the provider as ready. The other methods answer null or 0,
			// meaning no rows and nothing changed.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Runs the main looper until no request of the app is in flight. */
	public static void idle() throws InterruptedException {
		// Each round runs all due main-looper tasks, then checks HttpUtils.inFlight. After 2000
		// rounds with 5 ms sleeps, about ten seconds plus task time, the assertion fails.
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
		// The first idle lets pending responses arrive before the clock moves. The second answers
		// requests started by the tasks that came due.
		idle();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		idle();
	}

	/** Taps the app in the launcher: the launcher activity, then the one it forwards to after the splash's 3 seconds. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = start(intent);
		// Moves the clock past the splash delay, so its forwarding to the next activity runs.
		Host.idleFor(3000);
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		assertNotNull("the splash did not forward", next);
		Activity main = start(next);
		Host.idle();
		return main;
	}

	public static Activity start(Intent intent) throws Exception {
		// The intent must name its component. The class is loaded by that name, and setup takes
		// the activity through create, start and resume.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
