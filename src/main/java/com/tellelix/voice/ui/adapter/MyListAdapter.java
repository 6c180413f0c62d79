/*
 * Builds one chat bubble view from an AnswerModel and appends it to the given parent LinearLayout,
 * all inside the constructor. The constructor first inflates a plain text bubble, replaces it with
 * a link or inline WebView bubble when a URL is present, then replaces it again according to the
 * model's oper value: call, SMS, reminder, weather, location, POI list or map. The finished layout
 * is added to parentLay last. The call bubble runs a worker thread that counts down through
 * myMessageHandler and dials when the count ends; ClickListener and isFalg let the user dial at
 * once or stop it. Map bubbles share mBaiduMap and mPoiSearch with the nested search listener and
 * overlay.
 */
package com.tellelix.voice.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.lidroid.xutils.BitmapUtils;
import com.tellelix.voice.R;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.common.YuyApplication;
import com.tellelix.voice.common.model.AnswerModel;
import com.tellelix.voice.common.model.UserInfo;
import com.tellelix.voice.common.model.WeatherInfo;
import com.tellelix.voice.ui.alarm.ReminderActivity;
import com.tellelix.voice.ui.main.TheWebView;
import com.tellelix.voice.ui.map.MapDialog;
import com.tellelix.voice.utils.BaseUtil;
import com.tellelix.voice.utils.SPUtils;
import com.tellelix.voice.utils.UserUtils;
import com.tellelix.voice.view.ListViewForScrollView;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.auth.BasicScheme;

//各种类型的气泡展示
public class MyListAdapter {
	/**
	 * Also used as the Activity for BaseUtil.showTip casts in ClickListener, so SMS bubbles expect
	 * an Activity here.
	 */
	private Context context;
	/**
	 * Reassigned once per matching branch in the constructor; whichever bubble was inflated last
	 * is the one added to parentLay.
	 */
	private RelativeLayout layout;// 中转
	private SharedPreferences sp;
	/**
	 * Static fields hold views of the most recently built bubble; each new POI or map bubble
	 * overwrites them for every instance.
	 */
	public static PoiSearchListAdapter poiSearchListAdapter;//poi二级适配器
	private WeatherInfo weatherInfo = null;
	private BitmapUtils bitmapUtils;//获取图片
	private LinearLayout content_lay;//发送短信内容的轮廓布局
	private PoiSearch mPoiSearch = null;//poi搜索对象
	private ProgressBar pb_web_loading;//进度条
	private TextView num;//电话号码
	/**
	 * Written by the countdown thread (1..100) and read on the handler's thread to move the
	 * SeekBar.
	 */
	public int intCounter = 0;//拨打电话的按钮计时器
	/**
	 * Checked by the countdown thread at the start of each step; ClickListener sets it false to
	 * end the countdown early.
	 */
	private boolean isFalg = true;//计时器开关
	private EditText et_content;//editText
	/**
	 * Set only for "road" and "around" bubbles; stays null otherwise.
	 */
	public MapView mMapView = null;// 地图视图
	private BaiduMap mBaiduMap = null;//百度地图对象
	public static LinearLayout ll_bottom;//底部布局
	public static Button btn_viewdetail;//查看详情按钮
	public static ProgressBar poiProgre;//poi等待进度条
	public static ListViewForScrollView poiList;//poi列表展示
	private LinearLayout parentLay;//每个气泡的父布局
	private SeekBar seekBar;
	/**
	 * Holds the proxy authorization header built in showWebview for rank-1 users.
	 */
	Map<String, String> header;
	/**
	 * Single listener shared by the nearby search and the detail search started from MyPoiOverlay,
	 * so both result kinds arrive here.
	 */
	public onGetPoiResult getPoiResult = new onGetPoiResult();

	/**
	 * A Handler built with no Looper binds to the constructing thread's Looper, so the countdown
	 * thread's messages update views and start the call on that thread.
	 */
	@SuppressLint("HandlerLeak") Handler myMessageHandler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			// 检测消息：0 倒计时结束拨号，1 更新进度
			switch (msg.what) {
			// The countdown finished without being stopped: hide the panel and dial the number
			// shown in the CALL bubble's num field.
			case 0:
				content_lay.setVisibility(View.GONE);
				Intent intent = new Intent(
						"android.intent.action.CALL",
						Uri.parse("tel:" + num.getText()));
				context.startActivity(intent);
				break;
			case 1:
				// Sets the SeekBar to the latest counter value; the thread check runs on the
				// handler's thread, not the worker.
				if (!Thread.currentThread().isInterrupted())
					seekBar.setProgress(intCounter);
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Builds and attaches the bubble immediately; there is no separate bind step, so one instance
	 * serves one bubble.
	 */
	public MyListAdapter(Context context, AnswerModel answerModel, LinearLayout parentLay) {
		this.context = context;
		this.parentLay = parentLay;
		sp = SPUtils.getInstance(context, "voice_sp_info", 0);// 获取sp文件
		bitmapUtils = new BitmapUtils(context, Constants.IMAGECACHEPATH);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_user_img);// 默认加载失败图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_user_img);// 默认加载图片
		LayoutInflater inflater = LayoutInflater.from(context);// 获取布局加载者
		//说话内容
		layout = (RelativeLayout) inflater.inflate(R.layout.item_text, null);
		TextView text = (TextView) layout.findViewById(R.id.content_textview);
		text.setText(answerModel.getText());

		// A non-null, non-empty URL replaces the text bubble: urlflag 0 gives a tappable link
		// bubble, any other value an inline WebView.
		if ((answerModel.getUrl() != null)
				&& !("".equals(answerModel.getUrl()))) {
			if (answerModel.getUrlflag() == 0) {
				layout = (RelativeLayout) inflater.inflate(R.layout.item_bubble_url, null);
				layout.findViewById(R.id.rl_url).setOnClickListener(new ClickListener(answerModel));
			} else {
				layout = (RelativeLayout) inflater.inflate(R.layout.item_bubble_webview, null);
				WebView webView = (WebView) layout.findViewById(R.id.wv_bubble_content);
				pb_web_loading = (ProgressBar) layout.findViewById(R.id.pb_web_loading);
				LinearLayout seedetail_lay = (LinearLayout) layout.findViewById(R.id.seedetail_lay);
				showWebview(webView, seedetail_lay, answerModel);
			}
			
		}

		// A null oper keeps the text or URL bubble; an unmatched oper string also keeps it.
		if (answerModel.getOper() != null) {
			if (answerModel.getOper().equals("CALL")) {//打电话
				layout = (RelativeLayout) inflater.inflate(R.layout.item_call, null);
				TextView name = (TextView) layout.findViewById(R.id.contacts_name);
				// Uses the slot's name if present, otherwise looks the name up from the phone book
				// by number; the number line below does the reverse, treating an empty code like
				// null.
				name.setText((null != answerModel.getSlots().getName()) ? answerModel.getSlots().getName() : BaseUtil.getContactNameFromPhoneBook(context,answerModel.getSlots().getCode()));
				num = (TextView) layout.findViewById(R.id.contacts_num);
				num.setText((null != answerModel.getSlots().getCode() && !"".equals(answerModel.getSlots().getCode())) ? answerModel.getSlots().getCode() : BaseUtil.getContactPhoneBookFromName(context,answerModel.getSlots().getName()));
				// content_lay is shared by the CALL and SEND branches; it points at whichever
				// panel this bubble inflated.
				content_lay = (LinearLayout) layout.findViewById(R.id.call_seek_lay);
				seekBar = (SeekBar) layout.findViewById(R.id.call_seekBar);

				// Each step sleeps 50 ms, so an uninterrupted countdown lasts about 100 × 50 =
				// 5000 ms before dialing.
				isFalg = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < 100; i++) {
							if (!isFalg)
								return;
							try {
								// Counter runs 1..100; on the last pass (i == 99, counter 100)
								// only the dial message is sent, so the progress messages carry
								// values 1..99.
								intCounter = i + 1;
								Thread.sleep(50);
								// Sleep comes before this check, so the dial message is sent after
								// the hundredth 50 ms pause.
								if (i==99) {
									Message m = new Message();
									m.what = 0;
									myMessageHandler.sendMessage(m);
									return;
								}

								Message m = new Message();
								m.what = 1;
								myMessageHandler.sendMessage(m);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
				// Tapping the contact row or the confirm button dials immediately; cancel only
				// hides the panel. All three also stop the countdown.
				layout.findViewById(R.id.call_info_lay).setOnClickListener(new ClickListener(answerModel));
				layout.findViewById(R.id.call_commit).setOnClickListener(new ClickListener(answerModel));
				layout.findViewById(R.id.call_cancel).setOnClickListener(new ClickListener(answerModel));
			} else if (answerModel.getOper().equals("SEND")) {//发短信
				layout = (RelativeLayout) inflater.inflate(R.layout.item_sendmessage, null);
				TextView name = (TextView) layout.findViewById(R.id.sms_name);
				name.setText((null != answerModel.getSlots().getName()) ? answerModel.getSlots().getName(): BaseUtil.getContactNameFromPhoneBook(context,answerModel.getSlots().getCode()));
				// Local num shadows the field, so the field stays null for SMS bubbles; only the
				// CALL path reads it.
				TextView num = (TextView) layout.findViewById(R.id.sms_num);
				num.setText((null != answerModel.getSlots().getCode() && !"".equals(answerModel.getSlots().getCode())) ? answerModel.getSlots().getCode(): BaseUtil.getContactPhoneBookFromName(context,answerModel.getSlots().getName()));
				content_lay = (LinearLayout) layout.findViewById(R.id.sms_content_lay);
				et_content = (EditText) layout.findViewById(R.id.et_content);
				// Pre-fills the recognized message text and puts the cursor at its end.
				if (answerModel.getSlots().getContent()!= null) {
					et_content.setText(answerModel.getSlots().getContent());
					et_content.setSelection(answerModel.getSlots().getContent().length());
				}
				layout.findViewById(R.id.sms_rl_title).setOnClickListener(new ClickListener(answerModel));
				layout.findViewById(R.id.btn_send).setOnClickListener(new ClickListener(answerModel));
				layout.findViewById(R.id.btn_abolish).setOnClickListener(new ClickListener(answerModel));
			} else if (answerModel.getOper().equals("schedule")) {// 提醒
				layout = (RelativeLayout) inflater.inflate(R.layout.item_bubble_alarm, null);
				RelativeLayout alarm = (RelativeLayout) layout.findViewById(R.id.rl_alarm);
				TextView alarm_message = (TextView) layout.findViewById(R.id.alarm_message);
				alarm_message.setText(answerModel.getSlots().getContent());
				// Drops everything after the last colon of the time, e.g. "08:30:00" becomes
				// "08:30", joined to the date with a space; the time is expected to contain a
				// colon.
				String alarmtime = answerModel.getSlots().getDatetime().getDate()
						+ " "
						+ answerModel.getSlots().getDatetime().getTime().substring(0,
								answerModel.getSlots().getDatetime().getTime().lastIndexOf(":"));
				TextView alarm_time = (TextView) layout.findViewById(R.id.alarm_time);
				alarm_time.setText(alarmtime);
				alarm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context,ReminderActivity.class));//跳转到闹铃详情界面
					}
				});
			} else if (answerModel.getOper().equals("weather")) {// 带有天气信息的气泡
			    // Today's values come from the *1 fields and the next five days from the *2 to *6
			    // fields of WeatherInfo.
			    weatherInfo = answerModel.getWeatherInfo();
			    layout = (RelativeLayout) inflater.inflate(R.layout.item_bubble_weather, null);

			    TextView date_today_tv = (TextView) layout.findViewById(R.id.date_today_tv);
			    // BaseUtil.getWeek(n) is split on a space: the first token fills the date view and
			    // the second the weekday view.
			    date_today_tv.setText(BaseUtil.getWeek(0).split(" ")[0]);
			    TextView week_today_tv = (TextView) layout.findViewById(R.id.week_today_tv);
			    week_today_tv.setText(BaseUtil.getWeek(0).split(" ")[1]);
			    ImageView weather_today_img = (ImageView) layout.findViewById(R.id.weather_today_img);
			    weather_today_img.setImageResource(BaseUtil.getWeather(weatherInfo.getWeather1()));
			    TextView location_text = (TextView) layout.findViewById(R.id.location_text);
			    location_text.setText(weatherInfo.getCity());
			    TextView max_temp_today_tv = (TextView) layout.findViewById(R.id.max_temp_today_tv);
			    // Temperatures are ranges split on "~" with "℃" removed: for "18℃~25℃" the high
			    // shows "25" and the low "18°"; only the low gets a degree sign for today.
			    max_temp_today_tv.setText(weatherInfo.getTemp1().split("~")[1].replace("℃", ""));
			    TextView min_temp_today_tv = (TextView) layout.findViewById(R.id.min_temp_today_tv);
			    min_temp_today_tv.setText(weatherInfo.getTemp1().split("~")[0].replace("℃", "") + "°");

			    LinearLayout otherday_weather_container = (LinearLayout) layout.findViewById(R.id.otherday_weather_container);
			    // 再展示未来五天的天气
			    for (int i = 0; i < 5; i++) {
			    	// Index i picks the matching day's weather and range; getWeek(i + 1) gives
			    	// that day's labels, so day offsets run 1..5.
			    	String weather = null;
			    	String temp = null;
			    	if (i == 0) {
			    		weather = weatherInfo.getWeather2();
			    		temp = weatherInfo.getTemp2();
			    	} else if (i == 1) {
			    		weather = weatherInfo.getWeather3();
			    		temp = weatherInfo.getTemp3();
			    	} else if (i == 2) {
			    		weather = weatherInfo.getWeather4();
			    		temp = weatherInfo.getTemp4();
			    	} else if (i == 3) {
			    		weather = weatherInfo.getWeather5();
			    		temp = weatherInfo.getTemp5();
			    	} else if (i == 4) {
			    		weather = weatherInfo.getWeather6();
			    		temp = weatherInfo.getTemp6();
			    	}
			    	// Each day row gets weight 1 so the five rows share the container's space
			    	// equally.
			    	View otherday_view = inflater.inflate(R.layout.otherday_weather, null);
			    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			    	layoutParams.weight = 1;
			    	otherday_view.setLayoutParams(layoutParams);
				    ((TextView) otherday_view.findViewById(R.id.otherday_date_textview)).setText(BaseUtil.getWeek(i + 1).split(" ")[0]);
				    ((TextView) otherday_view.findViewById(R.id.otherday_day_textview)).setText(BaseUtil.getWeek(i + 1).split(" ")[1]);
				    ((ImageView) otherday_view.findViewById(R.id.otherday_icon_imageview)).setImageResource(BaseUtil.getWeather(weather));
				    ((TextView) otherday_view.findViewById(R.id.otherday_high_temp_textview)).setText(temp.split("~")[1].replace("℃", "") + "°");
				    ((TextView) otherday_view.findViewById(R.id.otherday_low_temp_textview)).setText(temp.split("~")[0].replace("℃", "") + "°");
				    // Day rows are appended in order, so the container shows days 1 through 5 top
				    // to bottom.
				    otherday_weather_container.addView(otherday_view);
			    }
			} else if (answerModel.getOper().equals("LOCATION")) {// 我在哪里的位置信息
				layout = (RelativeLayout) inflater.inflate(
						R.layout.item_bubble_map_action, null);
				layout.findViewById(R.id.ll_content).setOnClickListener(new ClickListener(answerModel));
			} else if (answerModel.getOper().equals("POI")) {// poi检索
				// Broadcasts the POI search info so a receiver can refresh its records; this
				// bubble only shows a spinner until the static views are filled elsewhere.
				Intent voice_poisearch = new Intent("voice_poisearch");// poi检索后刷新记录
				voice_poisearch.putExtra("poisearch_info",answerModel.getPoiSearchInfo());
				context.sendBroadcast(voice_poisearch);

				layout = (RelativeLayout) inflater.inflate(
						R.layout.item_bubble_list, null);
				// Stored in static fields so the POI list, bottom bar and spinner can be reached
				// without this instance.
				poiList = (ListViewForScrollView) layout.findViewById(R.id.lv_detail);
				ll_bottom = (LinearLayout) layout.findViewById(R.id.ll_bottom);
				btn_viewdetail = (Button) layout.findViewById(R.id.btn_viewdetail);
				poiProgre = (ProgressBar) layout.findViewById(R.id.pb_nearby);

				// Starts in a loading state: list and bottom bar hidden, progress visible.
				poiList.setVisibility(View.GONE);
				ll_bottom.setVisibility(View.GONE);
				poiProgre.setVisibility(View.VISIBLE);
			} else if (answerModel.getOper().equals("road")
					|| answerModel.getOper().equals("around")) {
				// Both oper values show a map; "road" adds the traffic layer and "around" adds a
				// nearby search.
				layout = (RelativeLayout) inflater.inflate(
						R.layout.item_bubble_mapview, null);//百度地图气泡
				mMapView = (MapView) layout.findViewById(R.id.bmapView);
				mBaiduMap = mMapView.getMap();
				if (answerModel.getOper().equals("road")) {
					mBaiduMap.setTrafficEnabled(true);
				}

				UiSettings mUiSettings = mBaiduMap.getUiSettings();
				mUiSettings.setZoomGesturesEnabled(true);	//设置地图缩放手势
				// Fixed zoom level 14 before centering on the stored location.
				MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);//设置地图缩放等级
				mBaiduMap.setMapStatus(msu);	
				mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(	//设置定位模式
						MyLocationConfiguration.LocationMode.NORMAL, true, null));
				mBaiduMap.setMyLocationEnabled(true);		//使能定位图层

				if (answerModel.getOper().equals("around")) {//附近的...检索

					// Results come back through getPoiResult, which draws them on mBaiduMap.
					mPoiSearch = PoiSearch.newInstance();
					mPoiSearch.setOnGetPoiSearchResultListener(getPoiResult);
					// The keyword is the text between the last "找到" and the last "信息"; the +2
					// skips the two characters of "找到", so "...找到X信息" searches for X. Radius
					// 500000, first page.
					mPoiSearch.searchNearby(new PoiNearbySearchOption().location(new LatLng(Constants.lat, Constants.lng))
							.keyword(answerModel.getText().substring(answerModel.getText().lastIndexOf("找到")+2,answerModel.getText().lastIndexOf("信息")))
							.radius(500000).pageNum(0));
				}
				
				// Location dot built from Constants.lat, Constants.lng and Constants.radius, with
				// a fixed direction of 100.
				MyLocationData locData = new MyLocationData.Builder()

				.accuracy(Constants.radius)

				// 此处设置开发者获取到的方向信息，顺时针0-360

				.direction(100).latitude(Constants.lat).longitude(Constants.lng)

				.build();

				mBaiduMap.setMyLocationData(locData);

				// 设置当前位置

				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(
						Constants.lat, Constants.lng));

				// Animates the map center to the same stored position used for the location dot.
				mBaiduMap.animateMapStatus(u);
			}
		}
			
			// Every branch ends here, so the last layout chosen becomes the child appended to
			// parentLay.
			parentLay.addView(layout);
			parentLay.invalidate();
	}


	//poi检索结果监听
	public class onGetPoiResult implements OnGetPoiSearchResultListener{

		@Override
		public void onGetPoiResult(PoiResult poiResult) {
			// Null or not-found results show a toast and stop; other error codes besides the three
			// checked are ignored with no message.
			if (poiResult == null|| poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				Toast.makeText(context, "未找到结果", Toast.LENGTH_LONG) .show();
				return;
			}
			// Success replaces all map overlays with the new POI markers and zooms so they all
			// fit; the overlay also handles marker taps.
			if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
				mBaiduMap.clear();
				PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(poiResult);
				overlay.addToMap();
				overlay.zoomToSpan();
				return;
			}
			// For an ambiguous keyword the toast lists suggested cities, e.g. cities A and B give
			// "在A,B,找到结果".
			if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
				String strInfo = "在";
				for (CityInfo cityInfo : poiResult.getSuggestCityList()) {
					strInfo += cityInfo.city;
					strInfo += ",";
				}
				strInfo += "找到结果";
				Toast.makeText(context, strInfo, Toast.LENGTH_LONG)
						.show();
			}
		}

		/**
		 * Reached after MyPoiOverlay starts a detail search; shows name and address, or a
		 * not-found toast on any error.
		 */
		@Override
		public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
			if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(context, poiDetailResult.getName() + ": "+ poiDetailResult.getAddress(), Toast.LENGTH_SHORT) .show();
			}
		}

	}
	/**
	 * Marker overlay whose taps trigger a detail search through mPoiSearch.
	 */
	private class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			// getPoiResult() here is PoiOverlay's stored result, not the outer listener field;
			// index is the tapped marker's position in that result.
			PoiInfo poi = getPoiResult().getAllPoi().get(index);
			// mPoiSearch is set only for "around" bubbles, the only path that creates this
			// overlay.
			mPoiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poi.uid));
			// Returning true reports the tap as handled.
			return true;
		}
	}

	//查看详情时的浏览器
	public void showWebview(WebView webView, LinearLayout seedetail_lay, AnswerModel answerModel) {
		// 设置WebView属性，能够执行Javascript脚本
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http, https and file links open in TheWebView; any other scheme goes to an
				// ACTION_VIEW intent, with failures only logged.
				if (url.toLowerCase().startsWith("http:") ||
				url.toLowerCase().startsWith("https") ||
				url.toLowerCase().startsWith("file")) {
					context.startActivity(new
							Intent(context, TheWebView.class) .putExtra("url", url));
				} else {
					try {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent);
					} catch (Exception e) {
						BaseUtil.doURLLog("Webview Error", e.getMessage());
					}
				}
				// Always true, so the inline WebView never navigates itself; every link leaves the
				// bubble.
				return true;
			}
		});
		// The inner WebChromeClient drives pb_web_loading, which the constructor must set before
		// this call.
		webView.setWebChromeClient(new WebChromeClient());
		webView.requestFocus(View.FOCUS_DOWN);
		webView.requestFocusFromTouch();
		// enable Web Storage: localStorage, sessionStorage
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		// cache mode
		webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 设置UA
		webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString());
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);  // 设置支持javascript脚本
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Copies the stored session cookie into the WebView cookie store for the answer URL before
		// loading, so the page request carries it.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		Cookie sessionCookie = Constants.COOKIE;

		if (sessionCookie != null) {
			String cookieString = sessionCookie.getName() + "="+ sessionCookie.getValue() + "; domain="+ sessionCookie.getDomain();
			cookieManager.setCookie(answerModel.getUrl(), cookieString);
			CookieSyncManager.getInstance().sync();
		}

		// Rank-1 users load through the application's proxy with a basic proxy authorization
		// header; other users and signed-out users load directly.
		UserInfo userInfo = UserUtils.checkUserAuth(sp);
		if (userInfo != null) {
			if (userInfo.getUserRank() == 1) {
				BaseUtil.doURLLog("mylistAdapter webView ==========", "进来了");
				TheWebView.setProxy(webView, YuyApplication.host,YuyApplication.port); // 设置代理
				// With the proxy flag true, BasicScheme.authenticate returns a Proxy-Authorization
				// header, which is passed as an extra header on loadUrl.
				Header credhead = BasicScheme.authenticate(new UsernamePasswordCredentials(YuyApplication.username,YuyApplication.password), "UTF-8", true);
				header = new HashMap<>();
				header.put(credhead.getName(), credhead.getValue());
				webView.loadUrl(answerModel.getUrl(), header);
			} else {
				webView.loadUrl(answerModel.getUrl());
			}
		} else {
			BaseUtil.doURLLog("mylistAdapter webView ==========", answerModel.getUrl());
			webView.loadUrl(answerModel.getUrl());
		}
		// Tapping "see details" opens the same URL full screen in TheWebView.
		seedetail_lay.setOnClickListener(new ClickListener(answerModel));
	}

	//监听点击事件
	private class ClickListener implements View.OnClickListener {
		/**
		 * Each bubble view gets its own listener instance carrying that bubble's model.
		 */
		AnswerModel answerModel;

		public ClickListener(AnswerModel answerModel) {
			this.answerModel = answerModel;
		}

		@Override
		public void onClick(View view) {
			// Dispatch is by view id, so one listener class serves every bubble type; unknown ids
			// do nothing.
			switch (view.getId()) {
			case R.id.rl_url:// 到浏览器中
				context.startActivity(new Intent(context, TheWebView.class).putExtra("url", answerModel.getUrl()));
				break;
			case R.id.seedetail_lay:// 查看详情
				context.startActivity(new Intent(context, TheWebView.class).putExtra("url", answerModel.getUrl()));
				break;

			// Stops the countdown first so the worker does not dial a second time, then dials the
			// number shown.
			case R.id.call_info_lay:
				isFalg = false;
				content_lay.setVisibility(View.GONE);
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + num.getText()));
				context.startActivity(intent);
				break;

			case R.id.call_commit:
				isFalg = false;
				content_lay.setVisibility(View.GONE);
				Intent intent01 = new Intent("android.intent.action.CALL", Uri.parse("tel:" + num.getText()));
				context.startActivity(intent01);
				break;

			// Stopping the flag ends the worker at its next check; nothing is dialed.
			case R.id.call_cancel:// 取消
				isFalg = false;
				content_lay.setVisibility(View.GONE);
				break;

			case R.id.sms_rl_title:
				content_lay.setVisibility(View.VISIBLE);
				break;

			// Resolves the number the same way the constructor does: slot code if non-empty,
			// otherwise a phone-book lookup by name.
			case R.id.btn_send:
				String phone_numbers = "";
				if (answerModel.getSlots().getCode() != null && !answerModel.getSlots().getCode().equals("")) {
					phone_numbers = answerModel.getSlots().getCode();
				} else {
					phone_numbers = BaseUtil.getContactPhoneBookFromName(context, answerModel.getSlots().getName());
				}
				// Empty text keeps the panel open and only shows a tip; nothing is sent.
				if (et_content.getText().toString().length() <= 0) {
					BaseUtil.showTip((Activity) context, "请输入想发送的内容");
					return;
				}
				BaseUtil.sendSMS(context, phone_numbers, et_content.getText() .toString());
				content_lay.setVisibility(View.GONE);
				BaseUtil.showTip((Activity) context, "短信已发送");
				break;
			case R.id.btn_abolish:
				BaseUtil.showTip((Activity) context, "发送已取消");
				content_lay.setVisibility(View.GONE);
				break;
			// The dialog is kept in a static application field and can be closed only by its own
			// controls, not by touching outside.
			case R.id.ll_content:
				YuyApplication.mapDialog = new MapDialog(context, R.style.Fullscreen_Dialog);
				YuyApplication.mapDialog.setCanceledOnTouchOutside(false);
				YuyApplication.mapDialog.show();
				break;
			default:
				break;
			}
		}

	}
	// 查看详情中的进度条
	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar becomes INVISIBLE; below 100 only a GONE bar is shown again, so one
			// hidden at 100 stays hidden while later progress values are set.
			if (newProgress == 100) {
				pb_web_loading.setVisibility(View.INVISIBLE);
			} else {
				if (pb_web_loading.getVisibility() == View.GONE) {
					pb_web_loading.setVisibility(View.VISIBLE);
				}
				pb_web_loading.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

}
