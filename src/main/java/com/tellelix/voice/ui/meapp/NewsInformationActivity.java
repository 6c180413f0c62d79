/*
 * Shows a web page whose address comes from the intent's CONTENT extra, with TITLE in the header.
 * onCreate configures the WebView, appends the app's URL suffix and a timestamp, and loads the
 * result only if it is an http or https address. Page scripts can call forwardSource through the
 * meapp4 JavaScript bridge to open a web link in an outside app. The back button finishes the
 * activity.
 */
package com.tellelix.voice.ui.meapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tellelix.voice.R;
import com.tellelix.voice.utils.BaseUtil;
import com.tellelix.voice.utils.SPUtils;
import com.tellelix.voice.view.slidingfinish.SwipeBackActivity;

@ContentView(R.layout.play_webview_activity)
public class NewsInformationActivity extends SwipeBackActivity{
	@ViewInject(R.id.webview_plyer)
	WebView inform_webView;
	@ViewInject(R.id.toptitleText)
	TextView toptitleText;
	@ViewInject(R.id.sidebtn)
	ImageView sideBtn;
	@ViewInject(R.id.searchbtnlay)
	LinearLayout searchbtnlay;
	SharedPreferences spfs;
	private String title;
	private String listimg;
	private String content;
	private int resid = 0;
	private String shareContent;
	private int zan = 0;
	private int love = 0;
	AlphaAnimation in;
	boolean frompush = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		spfs = SPUtils.getInstance(this, "voice_sp_info",
				Context.MODE_PRIVATE);
		Intent intent = getIntent();
		content = intent.getStringExtra("CONTENT");
		title = intent.getStringExtra("TITLE");
		shareContent = intent.getStringExtra("SHARE");
		resid = intent.getIntExtra("RESIDS", 0);
		zan = intent.getIntExtra("ZAN", 0);
		love = intent.getIntExtra("LOVE", 0);
		listimg = intent.getStringExtra("listimg");
		frompush = intent.getBooleanExtra("FROMPUSH",false);
		// Sets the layout from @ContentView and binds the @ViewInject fields and the @OnClick
		// handler, so it must run before any view is used.
		ViewUtils.inject(this);
		toptitleText.setText(title);

		try {
			// If CONTENT is missing, the contains call below throws; the catch prints the error
			// and the page stays blank.
			inform_webView.setWebViewClient(mWebViewClient);
			inform_webView.getSettings().setJavaScriptEnabled(true);
			inform_webView.getSettings().setDomStorageEnabled(true);
			inform_webView.getSettings().setAppCacheEnabled(true);
			inform_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			inform_webView.getSettings().setAllowFileAccess(true);
			inform_webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			inform_webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			inform_webView
					.getSettings()
					.setUserAgentString(
							inform_webView.getSettings().getUserAgentString());
			inform_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			inform_webView.getSettings().setBuiltInZoomControls(true);
			inform_webView.getSettings().setUseWideViewPort(true);
			// Exposes this activity's @JavascriptInterface methods, here forwardSource, to page
			// scripts under the name meapp4.
			inform_webView.addJavascriptInterface(this, "meapp4");
			// The joiner depends on whether a query already exists: 'a/b?x=1' becomes
			// 'a/b?x=1&<suffix>&<millis>', and 'a/b' becomes 'a/b?<suffix>&<millis>'. The
			// millisecond time gives every load a different URL.
			if (content.contains("?")) {
				content = content + "&"+BaseUtil.getUrlSuffix(this)+"&"+System.currentTimeMillis();
			} else {
				content = content + "?"+BaseUtil.getUrlSuffix(this)+"&"+System.currentTimeMillis();
			}
			BaseUtil.doURLLog("加载webview", content);
			if (isWebUrl(content)) {
				inform_webView.loadUrl(content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		in = new AlphaAnimation(0, 1);
		in.setDuration(500);
		in.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

	}

	/**
	 * Accepts only the http or https scheme, compared without regard to case. A string with no
	 * scheme parses to a null scheme and is rejected.
	 */
	private static boolean isWebUrl(String value) {
		String scheme = Uri.parse(value).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	/**
	 * ViewUtils.inject binds this method; the back layout closes the screen.
	 */
	@OnClick({R.id.backbtnlay})
	public void click(View v){
		switch(v.getId()){
		case R.id.backbtnlay:
			finish();
			break;
		}
	}
	/**
	 * With a client set and the super call returning false, followed links load inside this
	 * WebView; the other overrides keep the default behaviour.
	 */
	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	};
	
	@JavascriptInterface
	public void forwardSource(String showDetail) {
		// Only web links are opened, so a page script cannot start other apps through this.
		if (!isWebUrl(showDetail)) {
			return;
		}
		// ACTION_VIEW with the link as data lets the system choose the app that opens it.
		Intent webIntent = new Intent(Intent.ACTION_VIEW);
        Uri url = Uri.parse(showDetail);
        webIntent.setData(url);
        startActivity(webIntent);
	}
}
