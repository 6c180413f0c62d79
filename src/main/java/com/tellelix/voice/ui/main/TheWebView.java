/*
 * Shows a web page inside the app, with an address bar, back, forward, refresh, close and clear
 * buttons, and a progress bar. onCreate opens the shared preferences and resolves the logged-in
 * user, and then init configures the WebView and loads the URL passed in the Intent. For a user
 * whose rank is 1, init routes the WebView through a proxy and builds a credential header. Every
 * later load for that user, whether typed, clicked or redirected, reuses that header. The title
 * and bottom bars hide in landscape and return in portrait.
 */
package com.tellelix.voice.ui.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tellelix.voice.R;
import com.tellelix.voice.common.SysApplication;
import com.tellelix.voice.common.YuyApplication;
import com.tellelix.voice.common.model.UserInfo;
import com.tellelix.voice.utils.BaseUtil;
import com.tellelix.voice.utils.ProxyUtils;
import com.tellelix.voice.utils.SPUtils;
import com.tellelix.voice.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.auth.BasicScheme;

public class TheWebView extends Activity {
	@ViewInject(R.id.wv_webkit)
	private WebView webview;
	@ViewInject(R.id.et_url)
	private EditText et_url;
	@ViewInject(R.id.pb_web_loading)
	private ProgressBar pb_web_loading;
	@ViewInject(R.id.rl_title)
	private RelativeLayout rl_title;
	@ViewInject(R.id.ll_bottom)
	private LinearLayout ll_bottom;
	@ViewInject(R.id.iv_clear)
	private ImageView iv_clear;

	private SharedPreferences sp = null;

	private String url;
	private UserInfo userInfo;
	/**
	 * Stays null unless init reaches the rank-1 branch. Every other rank-1 load reuses it, so init
	 * must run before any of those loads.
	 */
	private Map<String, String> header;

	@TargetApi(17)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_webkit);
		ViewUtils.inject(this);
		// The preferences must be open before checkUserAuth reads them. userInfo is resolved only
		// once here, so a login or logout made elsewhere is not picked up until the activity is
		// recreated. A null value is treated like a user of any other rank.
		sp = SPUtils.getInstance(TheWebView.this, "voice_sp_info",
				Context.MODE_PRIVATE);
		// 1.验证用户是否登陆
		userInfo = UserUtils.checkUserAuth(sp);
		init();
	}

	private void init() {
		url = getIntent().getStringExtra("url");
		et_url.setText(url);
		// Keeps the clear icon shown only while the address bar holds text. It also fires for text
		// that is set in code, such as the final URL written by the progress callback.
		et_url.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (et_url.getText().length() > 0) {
					iv_clear.setVisibility(View.VISIBLE);
				} else {
					iv_clear.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		webview.setWebViewClient(new HelloWebViewClient());
		webview.setWebChromeClient(new WebChromeClient());
		// 请求焦点
		webview.requestFocus(View.FOCUS_DOWN);
		webview.requestFocusFromTouch();
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setAppCacheEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setUserAgentString(
				webview.getSettings().getUserAgentString());
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setJavaScriptEnabled(true);
		if (userInfo != null) {
			if (userInfo.getUserRank() == 1) {// 2.验证用户是否是1级
				BaseUtil.doURLLog("TheWebView webView ==========", "进来了");
				// The proxy is set before the first loadUrl so that the first request already goes
				// through it.
				setProxy(webview, YuyApplication.host, YuyApplication.port);// 3.设置接入代理
				// With the proxy flag set to true, BasicScheme builds a Proxy-Authorization header
				// holding the UTF-8 username and password in Basic form. Only its name and value
				// are kept as the extra header map for loadUrl.
				Header credHeader = BasicScheme.authenticate(
						new UsernamePasswordCredentials(YuyApplication.username,
								YuyApplication.password), "UTF-8", true);
				header = new HashMap<String, String>();
				header.put(credHeader.getName(), credHeader.getValue());
				webview.loadUrl(url, header);// 4.使用webView带头信息访问指定页面
			} else {
				webview.loadUrl(url);
			}
		} else {
			webview.loadUrl(url);
		}
	}

	// Listener
	@OnClick({ R.id.btn_search, R.id.iv_refresh, R.id.iv_back, R.id.iv_next,
			R.id.iv_retait, R.id.iv_clear })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			if (webview.canGoBack()) {
				webview.goBack();
			}
			break;
		case R.id.iv_next:
			if (webview.canGoForward()) {
				webview.goForward();
			}
			break;
		case R.id.iv_refresh:
			webview.reload();
			break;
		case R.id.btn_search:
			// Hides the soft keyboard before navigating so that the page is not covered.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(et_url.getWindowToken(), 0);
			}
			String url2 = et_url.getText().toString();
			if (!url2.contains("http://") && !url2.contains("https://")) {
				url2 = "http://" + url2;
			}
			if (userInfo != null) {
				if (userInfo.getUserRank() == 1) {// 2.验证用户是否是1级
					webview.loadUrl(url2, header);// 4.使用webView带头信息访问指定页面
				} else {
					webview.loadUrl(url2);
				}
			} else {
				webview.loadUrl(url2);
			}
			break;
		case R.id.iv_retait:
			finish();
			break;
		case R.id.iv_clear:
			et_url.setText("");
			iv_clear.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Drives the progress bar and shows it again whenever a new load starts. At 100 it writes the
	 * final URL, after any redirects, into the address bar.
	 */
	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			if (progress == 100) {
				et_url.setText(view.getUrl());
				pb_web_loading.setVisibility(View.GONE);
			} else {
				if (pb_web_loading.getVisibility() == View.GONE)
					pb_web_loading.setVisibility(View.VISIBLE);
				pb_web_loading.setProgress(progress);
			}
			super.onProgressChanged(view, progress);
		}
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only the http:, https and file prefixes load inside the WebView, and the check
			// ignores case. Any other scheme, for example "tel:123", is handed to the system as an
			// ACTION_VIEW intent. A URL that no app can open is printed and dropped.
			if (url.toLowerCase().startsWith("http:")
					|| url.toLowerCase().startsWith("https")
					|| url.toLowerCase().startsWith("file")) {
				if (userInfo != null) {
					if (userInfo.getUserRank() == 1) {
						webview.loadUrl(url, header);
					} else {
						webview.loadUrl(url);
					}
				} else {
					view.loadUrl(url);
				}
			} else {
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// Returning true in every case means the WebView never loads the URL on its own. Each
			// navigation goes through the loadUrl calls above, so rank-1 users keep the header.
			return true;
		}
	}

	/**
	 * Chooses a ProxyUtils helper by API level: 13 or lower, 15 or lower, 18 or lower, and
	 * anything newer. The newest path also receives the application class name. The return value
	 * is whatever the chosen helper reports.
	 */
	public static boolean setProxy(WebView webView, String host, int port) {
		boolean ret = false;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2)
			ret = ProxyUtils.setProxyUpToHC(webView, host, port);
		else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
			ret = ProxyUtils.setProxyICS(webView, host, port);
		else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)
			ret = ProxyUtils.setProxyJB(webView, host, port);
		else
			ret = ProxyUtils.setProxyKKPlus(webView, host, port,
					"android.app.Application");
		return ret;
	}

	@Override
	protected void onPause() {
		webview.reload();
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Portrait shows both bars and landscape hides them to give the page the full screen. Any
		// other orientation value leaves the bars as they are.
		if (newConfig.orientation == getResources().getConfiguration().ORIENTATION_PORTRAIT) {// 竖屏
			rl_title.setVisibility(View.VISIBLE);
			ll_bottom.setVisibility(View.VISIBLE);
		} else if (newConfig.orientation == getResources().getConfiguration().ORIENTATION_LANDSCAPE) {// 横屏
			rl_title.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
		}
	}

}
