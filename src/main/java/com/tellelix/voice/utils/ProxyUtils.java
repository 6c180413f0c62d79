/*
 * Points WebView traffic at an HTTP proxy. Only the Android 4.4-and-newer method acts. It sets the
 * JVM proxy properties, then calls onReceive with a proxy-change intent on every receiver
 * registered in the app whose class name contains ProxyChangeListener, so those receivers see a
 * proxy change. The other methods change nothing and return false.
 */
package com.tellelix.voice.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * 为 WebView 设置代理
 */
public class ProxyUtils {

	/** Android 3.x 及以下：本版本不支持 */
	public static boolean setProxyUpToHC(WebView webView, String host, int port) {
		return false;
	}

	/** Android 4.0：本版本不支持 */
	public static boolean setProxyICS(WebView webView, String host, int port) {
		return false;
	}

	/** Android 4.1-4.3：本版本不支持 */
	public static boolean setProxyJB(WebView webView, String host, int port) {
		return false;
	}

	/**
	 * Android 4.4 及以上：设置进程代理属性，再通知应用中已注册的代理变更接收者
	 */
	public static boolean setProxyKKPlus(WebView webView, String host, int port, String applicationClassName) {
		System.setProperty("http.proxyHost", host);
		System.setProperty("http.proxyPort", "" + port);
		System.setProperty("https.proxyHost", host);
		System.setProperty("https.proxyPort", "" + port);
		try {
			Context appContext = webView.getContext().getApplicationContext();
			// applicationClassName names the class whose mLoadedApk field is read from the
			// application context. The mReceivers map of that LoadedApk holds one receiver map per
			// registering context, which is why the loops below go two levels deep.
			Field apkField = Class.forName(applicationClassName).getField("mLoadedApk");
			apkField.setAccessible(true);
			Object loadedApk = apkField.get(appContext);
			Field receiversField = Class.forName("android.app.LoadedApk").getDeclaredField("mReceivers");
			receiversField.setAccessible(true);
			Map<?, ?> receivers = (Map<?, ?>) receiversField.get(loadedApk);
			for (Object receiverMap : receivers.values()) {
				for (Object receiver : ((Map<?, ?>) receiverMap).keySet()) {
					if (receiver.getClass().getName().contains("ProxyChangeListener")) {
						receiver.getClass().getDeclaredMethod("onReceive", Context.class, Intent.class)
								.invoke(receiver, appContext, new Intent(Proxy.PROXY_CHANGE_ACTION));
					}
				}
			}
		} catch (Exception e) {
			// Reflection errors are only logged, and the method still returns true. The system
			// properties stay set either way.
			BaseUtil.doURLLog("ProxyUtils", e.toString());
		}
		return true;
	}
}
