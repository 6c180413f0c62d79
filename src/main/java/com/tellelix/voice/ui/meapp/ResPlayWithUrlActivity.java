/*
 * Shows a web page under a title bar. onCreate injects the annotated views and then calls show
 * with the TITLE and RESURL extras, and subclasses override show to take the title and address
 * from elsewhere. Tapping the back button finishes the activity, and so does the right fling
 * inherited from SwipeBackActivity.
 */
package com.tellelix.voice.ui.meapp;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tellelix.voice.R;
import com.tellelix.voice.common.SysApplication;
import com.tellelix.voice.view.slidingfinish.SwipeBackActivity;

/**
 * 在网页中打开给定的地址（RESURL）
 */
@ContentView(R.layout.play_webview_activity)
public class ResPlayWithUrlActivity extends SwipeBackActivity {
	@ViewInject(R.id.toptitleText)
	TextView toptitleText;
	@ViewInject(R.id.webview_plyer)
	WebView webview_plyer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Injection must come before show, because show uses toptitleText and webview_plyer, and
		// both stay null until this call.
		ViewUtils.inject(this);
		show(getIntent().getStringExtra("TITLE"), getIntent().getStringExtra("RESURL"));
	}

	/**
	 * 标题与网页（FLAG 只是带来，不用）
	 */
	protected void show(String title, String url) {
		toptitleText.setText(title);
		webview_plyer.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes links load inside this WebView instead of being handed to
		// another app.
		webview_plyer.setWebViewClient(new WebViewClient());
		webview_plyer.loadUrl(url);
	}

	@OnClick({R.id.backbtnlay})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.backbtnlay:
			finish();
			break;
		}
	}
}
