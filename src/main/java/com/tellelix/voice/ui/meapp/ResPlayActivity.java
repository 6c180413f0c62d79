package com.tellelix.voice.ui.meapp;

import android.content.Intent;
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
import com.tellelix.voice.common.model.Json;
import com.tellelix.voice.view.slidingfinish.SwipeBackActivity;

/**
 * 播放一个资源：在网页中打开它的 vcresurl
 */
@ContentView(R.layout.play_webview_activity)
public class ResPlayActivity extends SwipeBackActivity {
	@ViewInject(R.id.toptitleText)
	TextView toptitleText;
	@ViewInject(R.id.webview_plyer)
	WebView webview_plyer;
	private int restype;
	private boolean isvideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		Json json = (Json) intent.getSerializableExtra("JSON");
		restype = intent.getIntExtra("RESTYPE", 0);
		isvideo = intent.getBooleanExtra("isvideo", false);
		if (json == null) {
			finish();
			return;
		}
		toptitleText.setText(json.getVcname());
		webview_plyer.getSettings().setJavaScriptEnabled(true);
		webview_plyer.setWebViewClient(new WebViewClient());
		webview_plyer.loadUrl(json.getVcresurl());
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
