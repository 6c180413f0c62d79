/*
 * Application subclass whose onCreate runs once per process before any activity. It sets up the
 * speech SDK with a proxy host and port, the map SDK, the image loader and a crash handler, and it
 * copies the device id and two resource strings into Constants. Its public static fields are
 * shared state read elsewhere; AppContext is set first so the later steps can use it.
 */
package com.tellelix.voice.common;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tellelix.voice.R;
import com.tellelix.voice.ui.map.MapDialog;
import com.tellelix.voice.utils.CatchHandler;

import java.io.File;

public class YuyApplication extends Application {
	public static MapDialog mapDialog;
	public static boolean hasCheckUpdate = false;
	/**
	 * 上下文
	 */
	public static Context AppContext;

	/**
	 * 是否开起debug开关
	 */
	public static boolean debugMode = false;
	public static String host = "proxy.example";
	public static int port = 31288;
	public static String username = "YOUR_USERNAME";
	public static String password = "YOUR_PASSWORD";

	@Override
	public void onCreate() {
		AppContext = this;
		// 设置代理及appid
		SpeechUtility.createUtility(this, "appid"
				+ getString(R.string.app_id) + ",proxy_ip=" + host
				+ ",proxy_port=" + port);
		// The speech utility is set up just above, before super.onCreate, with a config string
		// that joins the app_id resource, host and port.
		super.onCreate();
		SDKInitializer.initialize(this);
		debugMode = false;
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can return null, and that null is then stored in PHONEDID.
		Constants.PHONEDID = tm.getDeviceId();

		initImageLoader();
		CatchHandler crashHandler = CatchHandler.getInstance();
		crashHandler.init(getApplicationContext());
		// The log file name comes from the start time in milliseconds and is computed once here
		// for the whole process.
		crashHandler.setParam(1,
				Constants.ERRORLOGPATH,
				System.currentTimeMillis() + ".log",
				null, getResources().getString(R.string.net_error), 1);

		Constants.APPKEY = getResources().getString(R.string.appkey);
		Constants.APPSTORE = getResources().getString(R.string.appstore);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * UIL
	 */
	private void initImageLoader() {
		// This must run before any image loads; three threads fetch images, and the disc cache has
		// no size limit.
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), Constants.IMAGECACHEPATH2);

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPoolSize(3)
				.discCache(new UnlimitedDiscCache(cacheDir)).build();
		ImageLoader.getInstance().init(config);
	}
}
