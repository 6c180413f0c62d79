/*
 * Shows a full-screen welcome image while it fetches a welcome message from the server, then opens
 * MainActivity with that message under the "welcome" extra. readData starts the image load and the
 * request together and records the start time. The network callbacks in getHomeText post a message
 * to the Handler created in readData, which stores the text in welcomeText. That handler then
 * either launches at once or waits so the splash lasts at least 3000 ms. The back key is
 * swallowed, so the screen is left only through one of these launch paths.
 */
package com.tellelix.voice.ui.index;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tellelix.voice.R;
import com.tellelix.voice.common.model.Param;
import com.tellelix.voice.ui.main.MainActivity;
import com.tellelix.voice.utils.BaseUtil;
import com.tellelix.voice.utils.HttpDataUtils;
import com.tellelix.voice.utils.HttpDataUtilsCallback;
import com.tellelix.voice.utils.SPUtils;
import com.tellelix.voice.utils.URLUtils;
import com.tellelix.voice.utils.UserUtils;

import org.json.JSONObject;

/**
 * 欢迎页
 **/
@ContentView(R.layout.index_layout)
public class IndexActivity extends Activity {
	@ViewInject(R.id.index)
	ImageView index;

	SharedPreferences spfs;
	DisplayImageOptions options1;
	/**
	 * Milliseconds between the start of readData and the handler receiving the server's answer.
	 */
	long useTime = 0;
	/**
	 * Filled by the request callback and read by the handler; stays null when no usable welcome
	 * message arrives.
	 */
	public String welcomeText = null;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the navigation bar in sticky immersive mode and lets the layout extend under the
		// system bars, so the image fills the whole screen.
		getWindow()
				.getDecorView()
				.setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		ViewUtils.inject(this); // 注入view和事件
		spfs = SPUtils.getInstance(this, "voice_sp_info", MODE_PRIVATE);
		init();
	}

	private void init() {
		// The default drawable shows while loading, for an empty URI and on failure, so the image
		// view is never left blank; RGB_565 uses two bytes per pixel instead of the four of
		// ARGB_8888.
		options1 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.index_default)
				.showImageForEmptyUri(R.drawable.index_default)
				.showImageOnFail(R.drawable.index_default).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		readData();
	}

	private void readData() {
		final long time1 = System.currentTimeMillis();// 读取数据时间
		// Appending the current time makes the URL differ on every launch, so a copy cached under
		// an earlier URL is not reused.
		String indexpath = "http://images.example/images/adv/welcome_img_yy.png?"
				+ System.currentTimeMillis();
		ImageLoader.getInstance().displayImage(indexpath, index, options1);
		BaseUtil.doURLLog("引导页图片", indexpath);
		try {

			// 加载首页欢迎语
			getHomeText(new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					long time2 = System.currentTimeMillis();// 读取数据时间
					useTime = time2 - time1;
					// Message 1 carries the text from getHomeText, which may still be null;
					// message 0 marks a failed request and clears the text.
					switch (msg.what) {
					case 0:
						welcomeText = null;
						break;
					case 1:
						welcomeText = (String) msg.obj;
						break;
					}
					// Example: an answer after 1200 ms is held for 3000 - 1200 = 1800 ms more,
					// giving a 3-second splash; an answer after 3500 ms launches immediately.
					if (useTime >= 3000) { // 最大允许加载时间
						try {
							// 直接展示
							Intent intent = new Intent(IndexActivity.this,
									MainActivity.class);
							intent.putExtra("welcome", welcomeText);
							startActivity(intent);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						long delayMillis = 3000 - useTime;
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									Intent intent = new Intent(
											IndexActivity.this,
											MainActivity.class);
									intent.putExtra("welcome", welcomeText);
									startActivity(intent);
									finish();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, delayMillis);
					}
				}
			});

		} catch (Exception e1) {
			// Reached only when building or sending the request throws before any callback runs;
			// MainActivity then opens without waiting.
			Intent intent = new Intent(IndexActivity.this, MainActivity.class);
			// All three paths pass the text under the key "welcome".
			intent.putExtra("welcome", welcomeText);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Builds the welcome request URL with the extra suffix, sends a GET and reports to the handler
	 * by message: 1 with the text after a successful parse, 0 on any failure.
	 */
	public void getHomeText(final Handler handler) {
		Param param = new Param();
		param.setMessage("|||welcome|||");
		String url = URLUtils.getUrlPathByUrlNum(URLUtils.REQUEST_NUM, param) + "&"
				+ BaseUtil.getUrlSuffix(this);
		BaseUtil.doURLLog("欢迎语", url);
		HttpDataUtils.getJsonFromNet(UserUtils.checkUserAuth(spfs),
				HttpRequest.HttpMethod.GET, url, null,
				new HttpDataUtilsCallback<String>() {
					@Override
					public void onGetTrueDataSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							BaseUtil.doURLLog("欢迎语返回结果",
									jsonObject.toString());
							// Content is taken only when resultCode is "0" and service is
							// "welcome"; otherwise welcomeText keeps its current value and message
							// 1 still goes out with it.
							if (jsonObject.getString("resultCode").equals("0")
									&& jsonObject.getString("service").equals(
											"welcome")) {
								welcomeText = jsonObject.getString("content");
							}

							Message msg = new Message();
							msg.what = 1;
							msg.obj = welcomeText;
							handler.sendMessage(msg);

						} catch (Exception e) {
							// A missing key or malformed JSON lands here and is reported as a
							// failure.
							handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onGetFaildDataSuccess(String result) {
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onConnectFaild(String result) {
						handler.sendEmptyMessage(0);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 屏蔽返回键
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
