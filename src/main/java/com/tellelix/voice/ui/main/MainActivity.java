/*
 * Hosts the voice assistant's single screen. A query can come from the search box, a tapped
 * suggestion or speech recognition, and every path reaches textUnderstanderDeal. That method sends
 * the query to the backend; the Handler then either passes the reply to YuyUtils or first runs the
 * local TextUnderstander and a second POST. Replies arrive on the Handler and swap one content
 * fragment (home, answer or error), while titleStatus switches the header between its three
 * layouts. Location updates, SQLite history and the preferences instance are shared state read
 * along the way.
 */
package com.tellelix.voice.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tellelix.voice.R;
import com.tellelix.voice.common.AuthService;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.common.SysApplication;
import com.tellelix.voice.common.YuyApplication;
import com.tellelix.voice.common.model.AnswerModel;
import com.tellelix.voice.common.model.History;
import com.tellelix.voice.common.model.Param;
import com.tellelix.voice.ui.adapter.MyListAdapter;
import com.tellelix.voice.ui.adapter.PoiSearchListAdapter;
import com.tellelix.voice.ui.map.MapDialog;
import com.tellelix.voice.ui.setting.SettingActivity;
import com.tellelix.voice.utils.BaseUtil;
import com.tellelix.voice.utils.CheckUpdateUtils;
import com.tellelix.voice.utils.HttpDataUtils;
import com.tellelix.voice.utils.HttpDataUtilsCallback;
import com.tellelix.voice.utils.JsonParser;
import com.tellelix.voice.utils.JsonToDataUtils;
import com.tellelix.voice.utils.SPUtils;
import com.tellelix.voice.utils.SQLiteManager;
import com.tellelix.voice.utils.URLUtils;
import com.tellelix.voice.utils.UserUtils;
import com.tellelix.voice.view.VoiceView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
	private SpeechRecognizer mIat;
	private TextUnderstander mTextUnderstander;
	private YuyUtils mYuyUtils;
	/**
	 * Text from the recognizer's partial results, added up until the last result arrives; it is
	 * reset to "" before each listening session.
	 */
	private String mResultText = "";
	/**
	 * The query currently being answered. The GETDATASUCCESS case stores it as the history key,
	 * and the local understander re-sends it when the backend returns resultCode "-1".
	 */
	private String searchQuery = "";
	/**
	 * Static mirror of whether search_edit has focus, set and cleared only by its focus listener.
	 */
	public static boolean isFouncs = false;
	@ViewInject(R.id.unfocus_search_rel)
	public RelativeLayout unfocus_search_rel;

	@ViewInject(R.id.focus_search_rel)
	public RelativeLayout focus_search_rel;
	@ViewInject(R.id.search_rel)
	public RelativeLayout search_rel;

	@ViewInject(R.id.search_edit)
	public EditText search_edit;
	@ViewInject(R.id.search_textview)
	public TextView search_text;
	@ViewInject(R.id.tip_textview)
	private TextView tip_textview;
	@ViewInject(R.id.tip_container)
	private LinearLayout tip_container;
	@ViewInject(R.id.tip_textview_1)
	private TextView tip_textview_1;
	@ViewInject(R.id.tip_textview_2)
	private TextView tip_textview_2;
	@ViewInject(R.id.tip_textview_3)
	private TextView tip_textview_3;
	@ViewInject(R.id.search_del_img)
	public ImageView search_del;
	@ViewInject(R.id.unfocus_search_text)
	public TextView unfocus_search_text;
	private LocationClient mLocClient;
	/**
	 * Reset to "" whenever the content fragment is cleared or replaced in this class; it is never
	 * read here.
	 */
	public String questUrl = "";
	private MediaPlayer mediaPlayer;
	private PopupWindow popupWindow;
	public MyLocationListenner myListener = new MyLocationListenner();

	@ViewInject(R.id.home_content)
	private RelativeLayout home_content;

	@ViewInject(R.id.ring_imageview)
	private VoiceView ring_imageview;

	@ViewInject(R.id.tip_view)
	private View tip_view;

	/**
	 * The one fragment shown in content_frame. backDeal picks its behaviour from the suffix of
	 * this object's class name, so it must always hold the fragment actually on screen.
	 */
	private Fragment fragmentContent;
	@ViewInject(R.id.loading_view)
	public LinearLayout loading_view;
	@ViewInject(R.id.home_button)
	public ImageView home_button;
	@ViewInject(R.id.input_rel)
	public RelativeLayout input_rel;
	private JsonToDataUtils m_wjsonUtils;
	private SettingPop settingPop;
	public SpeechSynthesizer mTts;
	/**
	 * Welcome line passed to SubscriptionFragment: it comes from the "welcome" intent extra, or it
	 * is filled in by getHomeText when that extra is absent.
	 */
	public String welcomeText = null;
	private SharedPreferences sp;
	public boolean isFirst = true;
	/**
	 * One entry per line of the sensitive_word.txt asset; it stays null if the asset cannot be
	 * read.
	 */
	private String[] sensitive_word = null;

	/**
	 * Injects the annotated views before anything touches them. It runs the update check only once
	 * per process through the YuyApplication flag, starts AuthService, and then builds everything
	 * else in init.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		ViewUtils.inject(this);
		welcomeText = getIntent().getStringExtra("welcome");
		sp = SPUtils.getInstance(this, "voice_sp_info", Context.MODE_PRIVATE);
		if (!YuyApplication.hasCheckUpdate) {
			CheckUpdateUtils.checkUpdate(this, "MainActivity");
			YuyApplication.hasCheckUpdate = true;
		}
		Intent authIntent = new Intent(this, AuthService.class);
		startService(authIntent);
		init();
	}

	/**
	 * Creates the speech engines and helpers, wires the search box and registers the broadcast
	 * receiver. It then loads the home content. The PopupWindow must exist before SettingPop,
	 * which receives it. readFromAssets must run before any query, because textUnderstanderDeal
	 * checks the sensitive word list.
	 */
	private void init() {
		mIat = SpeechRecognizer.createRecognizer(this, null);
		mTts = SpeechSynthesizer.createSynthesizer(this, null);
		mTextUnderstander = TextUnderstander.createTextUnderstander(this, null);
		mYuyUtils = new YuyUtils();
		m_wjsonUtils = new JsonToDataUtils(this);
		popupWindow = new PopupWindow(this);
		settingPop = new SettingPop(this, popupWindow);
		home_button.setSelected(false);
		loading_view.setVisibility(View.VISIBLE);
		InitLoc();
		readFromAssets();
		search_edit.setOnKeyListener(new View.OnKeyListener() { // 按回车键发送搜索
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Only the key-down half of Enter sends the query, so one press does not
						// send twice. Returning false leaves the key to its default handling.
						if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
							sendSearchEditTextContentToBE();
						}
						return false;
					}
				});
		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The delete icon shows only while there is text. INVISIBLE rather than GONE keeps
				// its space in the layout.
				if (search_edit.getText().length() > 0) {
					search_del.setVisibility(View.VISIBLE);
				} else {
					search_del.setVisibility(View.INVISIBLE);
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
		search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus, the hot-search popup is shown at once under input_rel, and the hot
				// keys are filled in later when the GET returns. Losing focus dismisses the popup.
				if (hasFocus) {// 此处为得到焦点时的处理内容
					isFouncs = true;
					HttpDataUtils.getJsonFromNet(
							UserUtils.checkUserAuth(sp),
							HttpRequest.HttpMethod.GET, URLUtils.HOT_SEARCH_URL, null,
							new HttpDataUtilsCallback<String>() {

								@Override
								public void onGetTrueDataSuccess(String result) {
									try {
										// The reply is treated as a flat JSON string array.
										// Brackets and quotes are stripped and the rest is split
										// on commas, so ["a","b"] becomes {a, b}. A key that
										// contains a comma would become two keys.
										String[] hotKeys = result
												.replace("[", "")
												.replace("]", "")
												.replace("\"", "").split(",");
										settingPop.hotKeys(hotKeys);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onGetFaildDataSuccess(String result) {

								}

								@Override
								public void onConnectFaild(String result) {

								}
							});
					popupWindow.showAsDropDown(input_rel, 0, 8);
				} else {// 此处为失去焦点时的处理内容
					isFouncs = false;
					popupWindow.dismiss();
				}
			}
		});
		// Any touch on the content area drops focus from the search box. Returning false lets the
		// touch still reach the content.
		home_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				clearfoucs();
				return false;
			}
		});
		// voice_dealTalk carries a query to run, and voice_getpoilist reports that MapDialog.list
		// is ready.
		IntentFilter filter = new IntentFilter();
		filter.addAction("voice_dealTalk");
		filter.addAction("voice_getpoilist");
		registerReceiver(broadcastReceiver, filter);
		if (fragmentContent == null) {
			goToSubscriptionFragment();
		}
	}

	/**
	 * Starts continuous location updates with GPS enabled, bd09ll coordinates, full address detail
	 * and a scan span of 1000.
	 */
	private void InitLoc() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Each non-null fix overwrites the shared Constants fields that getResult later sends.
			// The address is joined as province-city-district-street, for example "P-C-D-S".
			if (location != null) {
				Constants.radius = location.getRadius();
				Constants.city = location.getCity();
				Constants.address = location.getProvince() + "-"
						+ location.getCity() + "-" + location.getDistrict()
						+ "-" + location.getStreet();
				Constants.lat = location.getLatitude();
				Constants.lng = location.getLongitude();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Runs only when the box holds at least one character. It hides the keyboard, records the text
	 * as searchQuery and starts the query flow.
	 */
	public void sendSearchEditTextContentToBE() {
		BaseUtil.doURLLog("sendSearchEditTextContentToBE================", "");
		if (BaseUtil.notNullOrEmpty(search_edit.getText().toString())) {
			InputMethodManager imm = (InputMethodManager) search_edit
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0); // 隐藏键盘
			// 发送请求
			searchQuery = search_edit.getText().toString();
			textUnderstanderDeal(searchQuery, false);
		}
	}

	/**
	 * Common entry for every query. iftv is true only on the speech path, where it also hides the
	 * listening overlay. The old fragment is removed so only the loading view shows while waiting.
	 * Text that matches the sensitive list never goes to the network: a fixed reply with
	 * resultCode "-1" is handed straight to YuyUtils.
	 */
	private void textUnderstanderDeal(String text, boolean iftv) {
		if (iftv) {
			tip_view.setVisibility(View.GONE);
			tip_textview.setVisibility(View.GONE);
			home_button.setSelected(false);
		}
		loading_view.setVisibility(View.VISIBLE);
		questUrl = "";
		if (fragmentContent != null) {
			getSupportFragmentManager().beginTransaction().remove(fragmentContent).commitAllowingStateLoss();
		}
		if (BaseUtil.isHave(sensitive_word, text)) {
			String errorText = "{\"content\":\"为什么我的眼里含着泪水，因为这个问题我真的不会呀！\",\"contentType\":\"str\",\"moreResults\":[\"热门新闻\",\"热门动漫\",\"热门歌曲\"],\"msg\":null,\"operation\":\"none\",\"resultCode\":\"-1\",\"resultdesc\":null,\"service\":\"none\"}";
			mYuyUtils.getYuyResult(MainActivity.this, errorText, handler);
		} else {
			Param param = new Param();
			param.setMessage(text);
			String url = URLUtils.getUrlPathByUrlNum(URLUtils.REQUEST_NUM, param);
			BaseUtil.doURLLog("语义分析前请求链接", url);
			// The reply from this request comes back through handler; the ReQuestSuccess case
			// reads its resultCode.
			m_wjsonUtils.getRequest(UserUtils.checkUserAuth(sp), url, handler);
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int poiLimit = 5;
			// Sent by dealTalk with a suggestion's text. The text is put in the box before
			// titleStatus(1), because case 1 copies the box into the unfocused header. It is then
			// saved to history and run as a query.
			if (intent.getAction().equals("voice_dealTalk")) {
				InputMethodManager imm = (InputMethodManager) search_edit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0); // 隐藏键盘
				search_edit.setText(intent.getStringExtra("text"));
				titleStatus(1, null);
				search_edit.setText(intent.getStringExtra("text"));
				saveSearchHistory(search_edit.getText().toString());
				settingPop.mSearchHistoryAdapter.initSearchHistory();
				searchQuery = intent.getStringExtra("text");
				BaseUtil.doURLLog("----" + searchQuery, "--------------------");
				textUnderstanderDeal(intent.getStringExtra("text"), false);
			} else if (intent.getAction().equals("voice_getpoilist")) {
				// The first view shows at most poiLimit entries: with 8 results the adapter gets
				// 5, and with 3 it gets 3.
				if (MapDialog.list != null) {
					MyListAdapter.poiSearchListAdapter = new PoiSearchListAdapter(
							MainActivity.this,
							MapDialog.list.size() < poiLimit ? MapDialog.list.size()
									: poiLimit);
					MyListAdapter.poiList
							.setAdapter(MyListAdapter.poiSearchListAdapter);
					MyListAdapter.poiList.setVisibility(View.VISIBLE);
					MyListAdapter.ll_bottom.setVisibility(View.VISIBLE);
					MyListAdapter.poiProgre.setVisibility(View.GONE);
					MyListAdapter.btn_viewdetail
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The first press, while the button reads "更多...", rebuilds
									// the adapter with every result (8 of 8 in the example) and
									// relabels the button. A later press whose label equals "查看地图"
									// opens the shared map dialog.
									if (MyListAdapter.btn_viewdetail.getText()
											.equals("更多...")) {
										MyListAdapter.poiSearchListAdapter = new PoiSearchListAdapter(
												MainActivity.this,
												MapDialog.list.size());
										MyListAdapter.poiList
												.setAdapter(MyListAdapter.poiSearchListAdapter);
										MyListAdapter.btn_viewdetail
												.setText(R.string.poisearch_map);
									} else if (MyListAdapter.btn_viewdetail
											.getText().equals("查看地图")) {
										YuyApplication.mapDialog.show();
									}
								}
							});
				} else {
					// A null list hides the progress bar and shows the bottom bar with a not-found
					// label instead of a list.
					MyListAdapter.poiProgre.setVisibility(View.GONE);
					MyListAdapter.ll_bottom.setVisibility(View.VISIBLE);
					MyListAdapter.btn_viewdetail.setText("未找到结果");
				}
			}
		}
	};

	/**
	 * One handler for every clickable view in the header, the listening overlay and the suggestion
	 * texts. Most actions first stop any speech playback so that a new action is not talked over.
	 */
	@OnClick({ R.id.user_button, R.id.backbtn, R.id.home_button,
			R.id.speech_button, R.id.speech_close, R.id.tip_textview_1,
			R.id.tip_textview_2, R.id.tip_textview_3, R.id.tips_speech,
			R.id.search_rel, R.id.unfocus_search_rel, R.id.search_del_img,
			R.id.search_import_img })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.search_rel:
			titleStatus(2, search_text.getText().toString());
			break;
		case R.id.unfocus_search_rel:
			titleStatus(2, null);
			break;
		// The home button acts only when selected. The code selects it while an answer, or an
		// error with the result header, is shown.
		case R.id.home_button:
			if (mTts.isSpeaking()) {
				mTts.stopSpeaking();
			}
			if (home_button.isSelected()) {
				goToSubscriptionFragment();
			}
			break;
		case R.id.user_button:
			if (mTts.isSpeaking()) {
				mTts.stopSpeaking();
			}
			startActivity(new Intent(MainActivity.this, SettingActivity.class));
			break;
		case R.id.search_del_img:
			search_edit.setText("");
			break;
		case R.id.search_import_img:
			// The emptiness check uses trimmed text, so a box holding only spaces shows the tip
			// instead of searching. Focus moves to focus_search_rel so search_edit loses it and
			// its listener dismisses the popup.
			String text = search_edit.getText().toString().trim();
			if (text.length() > 0) {
				titleStatus(1, null);
				focus_search_rel.setFocusable(true);
				focus_search_rel.setFocusableInTouchMode(true);
				focus_search_rel.requestFocus();
				search_edit.clearFocus();
				saveSearchHistory(search_edit.getText().toString());
				settingPop.mSearchHistoryAdapter.initSearchHistory();
				search_del.setVisibility(View.INVISIBLE);
				sendSearchEditTextContentToBE();
			} else {
				BaseUtil.showTip(this, "请输入想问的内容！");
			}
			break;
		// Shows the listening overlay and hides the suggestions, then plays the start tone.
		// Recognition starts only from the tone's completion callback, so it begins after the tone
		// ends.
		case R.id.speech_button:
			clearfoucs();
			mResultText = "";
			if (mTts.isSpeaking()) {
				mTts.stopSpeaking();
			}
			tip_textview.setVisibility(View.VISIBLE);
			tip_view.setVisibility(View.VISIBLE);
			// An empty click listener makes the overlay clickable, so it consumes taps instead of
			// letting them reach the views underneath.
			tip_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
			tip_container.setVisibility(View.GONE);
			// Any earlier player is released before a new one is created, so the activity holds at
			// most one MediaPlayer.
			if (mediaPlayer != null)
				mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(MainActivity.this,
					R.raw.startreg);
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					ring_imageview.setVisibility(View.VISIBLE);
					ring_imageview.setTranslateRadius(40);
					int ret = mIat.startListening(recognizerListener);
					if (ret != ErrorCode.SUCCESS) {
						BaseUtil.showTip(MainActivity.this, "听写失败,错误码："
								+ ret);
					}
				}
			});
			break;

		case R.id.backbtn:
			if (mTts.isSpeaking()) {
				mTts.stopSpeaking();
			}
			backDeal();
			break;
		case R.id.tip_textview_1:
			dealTalk(tip_textview_1);
			break;
		case R.id.tip_textview_2:
			dealTalk(tip_textview_2);
			break;
		case R.id.tip_textview_3:

			dealTalk(tip_textview_3);
			break;
		// Same start sequence as speech_button, started from inside the overlay. It does not clear
		// search focus and does not re-show tip_view.
		case R.id.tips_speech:
			mResultText = "";
			if (mTts.isSpeaking()) {
				mTts.stopSpeaking();
			}
			tip_textview.setVisibility(View.VISIBLE);
			tip_container.setVisibility(View.GONE);
			if (mediaPlayer != null)
				mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(MainActivity.this,
					R.raw.startreg);
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					ring_imageview.setVisibility(View.VISIBLE);
					ring_imageview.setTranslateRadius(40);
					int ret = mIat.startListening(recognizerListener);
					if (ret != ErrorCode.SUCCESS) {
						BaseUtil.showTip(MainActivity.this, "听写失败,错误码："
								+ ret);
					}
				}
			});
			break;

		case R.id.speech_close:
			closeSpeech();
			break;
		default:
			break;
		}
	}

	/**
	 * 去除焦点视图
	 */
	private void clearfoucs() {
		// Picks the header state: if the result header still shows a query, it returns to state 3
		// with searchQuery; otherwise it uses the plain unfocused state 1. Moving focus to
		// focus_search_rel makes search_edit lose focus, which fires its listener.
		if (BaseUtil.notNullOrEmpty(search_text.getText().toString())) {
			titleStatus(3, searchQuery);
		} else {
			titleStatus(1, null);
		}
		focus_search_rel.setFocusable(true);
		focus_search_rel.setFocusableInTouchMode(true);
		focus_search_rel.requestFocus();
		search_edit.clearFocus();
	}

	/**
	 * 保存搜索记录
	 */

	private void saveSearchHistory(String historyTxt) {
		// Any entry with the same text is deleted before the insert, so repeating a query re-adds
		// it instead of listing it twice.
		List<String> historyList = SQLiteManager.getInstance()
				.getAllHistories();
		if (historyList.contains(historyTxt)) {
			SQLiteManager.getInstance().deleteHistoryByContent(historyTxt);
		}
		SQLiteManager.getInstance().insertHistory2(historyTxt);
	}

	/**
	 * Does not run the query itself. It sends the suggestion text as a voice_dealTalk broadcast,
	 * which the receiver above handles like a typed query.
	 */
	private void dealTalk(TextView textView) {
		if (mTts.isSpeaking()) {
			mTts.stopSpeaking();
		}
		tip_view.setVisibility(View.GONE);
		tip_textview.setVisibility(View.GONE);
		home_button.setSelected(false);
		Intent showplay = new Intent("voice_dealTalk");
		showplay.putExtra("text", textView.getText().toString());
		sendBroadcast(showplay);
	}

	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onEndOfSpeech() {
		}

		// Results arrive in pieces and are appended to mResultText. Until some text has built up,
		// nothing is done, and a last result with no text just closes the overlay. That check also
		// means the length is at least 1, so substring(0, length - 1), which drops the final
		// character ("abc" gives "ab"), cannot fail.
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = JsonParser.parseIatResult(results.getResultString());
			mResultText += text;
			if (mResultText.length() == 0) { // 还没有听到文字
				if (isLast)
					closeSpeech();
				return;
			}
			BaseUtil.doURLLog("mResultText=============", mResultText.substring(0, mResultText.length() - 1));
			// On the last piece, plays the end tone, shows and saves the trimmed text, and runs it
			// as a query. Passing true also hides the overlay.
			if (isLast) {
				BaseUtil.doURLLog("mResultText====2w2222222222=========", mResultText.substring(0, mResultText.length() - 1));
				if (mediaPlayer != null)
					mediaPlayer.release();
				mediaPlayer = MediaPlayer.create(MainActivity.this,
						R.raw.endreg);
				mediaPlayer.start();
				search_edit
						.setText(mResultText.substring(0, mResultText.length() - 1));
				titleStatus(1, null);
				saveSearchHistory(search_edit.getText().toString());
				settingPop.mSearchHistoryAdapter.initSearchHistory();
				searchQuery = mResultText.substring(0, mResultText.length() - 1);
				textUnderstanderDeal(searchQuery, true);
				ring_imageview.setVisibility(View.GONE);
			}
		}

		@Override
		public void onVolumeChanged(int i) {
			BaseUtil.doURLLog("volume=============", i + "");
			// A positive volume i is passed to the view as 90 + 3 * i (i = 10 gives 120); zero is
			// passed through as it is.
			if (i > 0) {
				ring_imageview.setInner(90 + 3 * i);
			} else {
				ring_imageview.setInner(i);
			}
		}

		@Override
		public void onEvent(int i, int i1, int i2, Bundle bundle) {
		}

		// On any recognition error, shows the SDK's description, plays the end tone and brings
		// back the three suggestions from Constants.values.
		@Override
		public void onError(SpeechError speechError) {
			BaseUtil.doURLLog("++++++++++++++++++++++", speechError.getPlainDescription(true));
			BaseUtil.showTip(MainActivity.this, BaseUtil.getErrorStr(speechError.getPlainDescription(true)));
			if (mediaPlayer != null)
				mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(MainActivity.this,
					R.raw.endreg);
			mediaPlayer.start();
			tip_container.setVisibility(View.VISIBLE);
			tip_textview_1.setText(Constants.values[0]);
			tip_textview_2.setText(Constants.values[1]);
			tip_textview_3.setText(Constants.values[2]);
			tip_textview.setVisibility(View.GONE);
			ring_imageview.setVisibility(View.GONE);
		}
	};

	/**
	 * Reached only from the ReQuestSuccess case when the backend returns resultCode "-1". A
	 * non-empty local result goes on to getResult.
	 */
	private TextUnderstanderListener textListener = new TextUnderstanderListener() {

		@Override
		public void onResult(final UnderstanderResult result) {
			if (null != result) {
				String text = result.getResultString();
				BaseUtil.doURLLog("语义分析结果", result.getResultString());
				if (!TextUtils.isEmpty(text)) {
					getResult(text);
				}
			} else {
				BaseUtil.showTip(MainActivity.this,
						"啊哦(⊙o⊙),识别不正确。");
			}
		}

		@Override
		public void onError(SpeechError error) {
			loading_view.setVisibility(View.GONE);
		}
	};

	/**
	 * When the local result has rc 0 and service "tv", the regex removes everything from "data" up
	 * to the first ']' plus the two characters after it. Any JSON error, including a missing
	 * "service" key, leaves the text unchanged. The text is then POSTed with the current position
	 * as lng-lat-address, for example "116.4-39.9-P-C-D-S".
	 */
	private void getResult(String text) {
		try {
			JSONObject jsonObject = new JSONObject(text);
			if (jsonObject.getInt("rc") == 0
					&& jsonObject.getString("service") != null
					&& jsonObject.getString("service").equals("tv")) {
				text = text.replaceAll("\"data\"[\\s\\S]*?\\]..", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("speechstr", text);
		params.addBodyParameter("current",
				Constants.lng + "-" + Constants.lat + "-"
						+ Constants.address);
		String url = URLUtils.getUrlPathByUrlNum(URLUtils.GET_RESULT_NUM, null);
		BaseUtil.doURLLog("获取结果", url);
		HttpDataUtils.getJsonFromNet(UserUtils.checkUserAuth(sp),
				HttpRequest.HttpMethod.POST, url, params,
				new HttpDataUtilsCallback<String>() {
					@Override
					public void onGetTrueDataSuccess(String result) {
						try {
							Message msg = new Message();
							msg.what = Constants.GetResultSuccess;
							msg.obj = result;
							handler.sendMessage(msg);
						} catch (Exception e) {
							handler.sendEmptyMessage(Constants.FaildData);
						}
					}

					@Override
					public void onGetFaildDataSuccess(String result) {
						handler.sendEmptyMessage(Constants.FaildData);
					}

					@Override
					public void onConnectFaild(String result) {
						// A null failure text is replaced with "", so the ConnectFaild case can
						// always call contains on it.
						handler.sendMessage(handler.obtainMessage(Constants.ConnectFaild, result == null ? "" : result));
					}
				});
	}

	/**
	 * Replaces the content with ErrorFragment, passing errorMode in its arguments. The home button
	 * is selected only when the result header is showing, which lets it return home from there.
	 */
	public void goToErrorFlagment(int errorMode) {
		questUrl = "";
		loading_view.setVisibility(View.GONE);
		if (fragmentContent != null) {
			getSupportFragmentManager().beginTransaction().remove(fragmentContent).commitAllowingStateLoss();
		}
		fragmentContent = new ErrorFragment();
		Bundle bundle = new Bundle();
		if (search_rel.getVisibility() == View.VISIBLE) {
			home_button.setSelected(true);
		} else {
			home_button.setSelected(false);
		}
		bundle.putInt("error_mode", errorMode);
		fragmentContent.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragmentContent)
				.commitAllowingStateLoss();
	}

	/**
	 * The answer is passed to the fragment as Gson JSON under "result". The home button is
	 * selected so that it leads back to the home page.
	 */
	public void goToAnswerFragment(AnswerModel answerModel) {
		fragmentContent = new AnswerFragment();
		Bundle bundle = new Bundle();
		bundle.putString("result", new Gson().toJson(answerModel));
		fragmentContent.setArguments(bundle);
		home_button.setSelected(true);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragmentContent)
				.commitAllowingStateLoss();
	}

	/**
	 * Show answer fragment with response from BE.
	 * used to show previous answer when user click back button.
	 */
	public void showAnswerWithBEResponse(History history) {
		questUrl = "";
		loading_view.setVisibility(View.VISIBLE);
		if (fragmentContent != null) {
			getSupportFragmentManager().beginTransaction()
					.remove(fragmentContent).commitAllowingStateLoss();
		}
		titleStatus(3, history.request);
		goToAnswerFragment(new Gson().fromJson(history.content, AnswerModel.class));
	}

	/**
	 * Resets to the home page: it clears the SQLiteManager query list and calls
	 * deleteHistoryByAppkey, empties the box and sets the unfocused header. If there is no welcome
	 * text yet, getHomeText fetches it before the home list is loaded.
	 */
	public void goToSubscriptionFragment() {
		questUrl = "";
		if (fragmentContent != null) {
			getSupportFragmentManager().beginTransaction()
					.remove(fragmentContent).commitAllowingStateLoss();
		}
		SQLiteManager.getInstance().querys.clear();
		SQLiteManager.getInstance().deleteHistoryByAppkey();
		tip_view.setVisibility(View.GONE);
		tip_textview.setVisibility(View.GONE);
		search_edit.setText("");
		titleStatus(1, null);
		loading_view.setVisibility(View.VISIBLE);
		if (welcomeText != null) {
			readData();
		} else {
			getHomeText();
		}
	}

	/**
	 * Loads the home list; the result arrives on handler as HomeGetList.
	 */
	private void readData() {
		String url = "http://v4.app.example/dohome_hot2_80000_0.htm?"
				+ BaseUtil.getUrlSuffix(this);
		BaseUtil.doURLLog("首页链接", url);
		m_wjsonUtils.getHomeJsonList(UserUtils.checkUserAuth(sp), url, handler);
	}

	/**
	 * Sends the fixed "|||welcome|||" message through the normal request URL. welcomeText is
	 * replaced only when resultCode is "0" and service is "welcome", but readData runs after any
	 * reply that parses. A parse error goes to the generic error page instead.
	 */
	public void getHomeText() {
		Param param = new Param();
		param.setMessage("|||welcome|||");
		String url = URLUtils.getUrlPathByUrlNum(URLUtils.REQUEST_NUM, param) + "&"
				+ BaseUtil.getUrlSuffix(this);
		BaseUtil.doURLLog("欢迎语", url);
		HttpDataUtils.getJsonFromNet(UserUtils.checkUserAuth(sp),
				HttpRequest.HttpMethod.GET, url, null,
				new HttpDataUtilsCallback<String>() {
					@Override
					public void onGetTrueDataSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							BaseUtil.doURLLog("欢迎语返回结果", jsonObject.toString());
							if (jsonObject.getString("resultCode").equals("0")) {
								if (jsonObject.getString("service").equals(
										"welcome")) {
									welcomeText = jsonObject
											.getString("content");
								}
							}
							readData();
						} catch (Exception e) {
							handler.sendEmptyMessage(Constants.FaildData);
						}
					}

					@Override
					public void onGetFaildDataSuccess(String result) {
						handler.sendEmptyMessage(Constants.FaildData);
					}

					@Override
					public void onConnectFaild(String result) {
						handler.sendMessage(handler.obtainMessage(Constants.ConnectFaild, result == null ? "" : result));
					}
				});
	}

	/**
	 * All network replies come back here on the main thread. This case is the final step of a
	 * query: it stores the answer under searchQuery for back navigation, shows the result header
	 * and displays the answer. msg.obj must be an AnswerModel.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.GETDATASUCCESS:
				loading_view.setVisibility(View.GONE);
				SQLiteManager.getInstance().insertHistory(
						History.create(searchQuery, new Gson().toJson(msg.obj)));
				titleStatus(3, searchQuery);
				goToAnswerFragment((AnswerModel) msg.obj);
				break;
			case Constants.FaildData:
				goToErrorFlagment(30001);
				break;
			case Constants.ConnectFaild:
				BaseUtil.doURLLog("==========onConnectFaild result:===", (String) msg.obj);
				// A timeout gives error mode 10002; any other connection failure gives 10001.
				if (((String) msg.obj).contains("ConnectTimeoutException"))
					goToErrorFlagment(10002);
				else
					goToErrorFlagment(10001);
				break;
			case Constants.HomeGetList:
				BaseUtil.doURLLog("首页返回结果", (String) msg.obj);
				try {
					fragmentContent = new SubscriptionFragment();
					Bundle bundle = new Bundle();
					bundle.putString("result", (String) msg.obj);
					bundle.putString("welcome", welcomeText);
					fragmentContent.setArguments(bundle);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.content_frame, fragmentContent)
							.commitAllowingStateLoss();
				} catch (Exception e) {
					e.printStackTrace();
					BaseUtil.doURLLog(e.toString(), "");
					goToErrorFlagment(30001);
				}
				break;
			// The first backend reply decides the route. resultCode "-1" sends searchQuery to the
			// local understander, or cancels it if it is still busy. resultCode "0" goes straight
			// to YuyUtils. Any other code, or a reply that does not parse, is ignored here.
			case Constants.ReQuestSuccess:
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject((String) msg.obj);
					BaseUtil.doURLLog("第一次接口返回结果", jsonObject.toString());
					String rc = jsonObject.getString("resultCode");
					if (rc.equals("-1")) {
						if (mTextUnderstander.isUnderstanding()) {
							// 语义理解
							mTextUnderstander.cancel();
						} else {
							BaseUtil.doURLLog("searchQuery=====", "");
							int ret = mTextUnderstander.understandText(
									searchQuery, textListener);
							if (ret != 0) {
								BaseUtil.showTip(MainActivity.this,
										"啊哦出错了(⊙o⊙),错误码:" + ret);
							}
						}
					} else if (rc.equals("0")) {
						mYuyUtils.getYuyResult(MainActivity.this,
								(String) msg.obj, handler);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// The reply to getResult's POST, passed to YuyUtils in the same way as a direct "0"
			// reply.
			case Constants.GetResultSuccess:
				BaseUtil.doURLLog("第二次接口返回结果", msg.obj.toString());
				mYuyUtils
						.getYuyResult(MainActivity.this, (String) msg.obj, handler);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 标题栏切换
	 */
	private void titleStatus(int index, String text) {
		switch (index) {
		case 1:
			unfocus_search_rel.setVisibility(View.VISIBLE);
			focus_search_rel.setVisibility(View.GONE);
			unfocus_search_text.setText(search_edit.getText().toString());
			search_rel.setVisibility(View.GONE);
			search_text.setText("");
			break;
		case 2:
			unfocus_search_rel.setVisibility(View.GONE);
			focus_search_rel.setVisibility(View.VISIBLE);
			if (text != null) {
				search_edit.setText(text);
			}
			InputMethodManager imm = (InputMethodManager) search_edit
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			search_edit.requestFocus();
			search_rel.setVisibility(View.GONE);
			break;
		case 3:
			unfocus_search_rel.setVisibility(View.GONE);
			focus_search_rel.setVisibility(View.GONE);
			search_edit.setText("");
			search_rel.setVisibility(View.VISIBLE);
			search_text.setText(text);
			break;
		default:
			break;
		}
	}

	/**
	 * Any speech in progress is stopped first, so a new answer replaces the current one. A
	 * non-success start code is shown as a tip.
	 */
	public void playText(String text) {
		if (mTts.isSpeaking()) {
			mTts.stopSpeaking();
		}
		int code = mTts.startSpeaking(text, mTtsListener);
		if (code != ErrorCode.SUCCESS) {
			BaseUtil.showTip(MainActivity.this,
					"语音合成失败,错误码: " + code);
		}
	}

	private SynthesizerListener mTtsListener = new SynthesizerListener() {

		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			if (error != null) {
				BaseUtil.showTip(MainActivity.this,
						error.getPlainDescription(true));
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * 听写参数设置
	 */
	private void setParam() {
		mIat.setParameter(SpeechConstant.PARAMS, null);
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
		mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
		mIat.setParameter(SpeechConstant.VAD_BOS, "4000");
		mIat.setParameter(SpeechConstant.VAD_EOS, "1000");
		mIat.setParameter(SpeechConstant.ASR_PTT, "1");
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH,
				Environment.getExternalStorageDirectory()
						+ "/iflytek/wavaudio.pcm");
		if (UserUtils.checkUserAuth(sp) != null
				&& UserUtils.checkUserAuth(sp).getUserRank() == 1) {
			BaseUtil.doURLLog("mIat==========", "进来了");
			mIat.setParameter(SpeechConstant.NET_TYPE, "custom");
		}
	}

	// 语音合成
	public void setTtsParam() {
		// 清空参数
		mTts.setParameter(SpeechConstant.PARAMS, null);
		// 根据合成引擎设置相应参数
		mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
		// 设置在线合成发音人
		mTts.setParameter(SpeechConstant.VOICE_NAME,
				sp.getString("VOICE_NAME", "xiaoyan"));
		// Speed, pitch and volume are all fixed at 50. The voice name comes from the "VOICE_NAME"
		// preference, with a default of "xiaoyan".
		mTts.setParameter(SpeechConstant.SPEED,
				"50");
		// 设置合成音调
		mTts.setParameter(SpeechConstant.PITCH, "50");
		mTts.setParameter(SpeechConstant.VOLUME, "50");
		mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
		if (UserUtils.checkUserAuth(sp) != null
				&& UserUtils.checkUserAuth(sp).getUserRank() == 1) {
			BaseUtil.doURLLog("mTts==========", "进来了");
			mTts.setParameter(SpeechConstant.NET_TYPE, "custom");
		}
	}

	/**
	 * Both engines are set up again on every resume, so a voice name saved to the preferences
	 * while this screen was paused takes effect.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 设置参数
		setParam();
		setTtsParam();

	}

	/**
	 * Releases, before super, everything that init and InitLoc acquired: location updates, the
	 * receiver, the player and the three speech engines.
	 */
	@Override
	protected void onDestroy() {
		mLocClient.stop();
		unregisterReceiver(broadcastReceiver);
		if (mediaPlayer != null)
			mediaPlayer.release();
		mIat.destroy();
		mTts.destroy();
		mTextUnderstander.destroy();
		super.onDestroy();
	}

	/**
	 * Back closes things in order of priority: first the listening overlay, then a focused search
	 * bar, and only after that the content navigation in backDeal.
	 */
	@Override
	public void onBackPressed() {
		if ((mIat != null && mIat.isListening())
				|| tip_view.getVisibility() == View.VISIBLE) {
			closeSpeech();
		} else if (focus_search_rel.getVisibility() == View.VISIBLE) {
			clearfoucs();
		} else {
			backDeal();
		}
	}

	/**
	 * 关闭听写界面
	 */
	private void closeSpeech() {
		mIat.stopListening();
		tip_view.setVisibility(View.GONE);
		tip_textview.setVisibility(View.GONE);
		if (search_rel.getVisibility() == View.VISIBLE) {
			home_button.setSelected(true);
		} else {
			home_button.setSelected(false);
		}
	}

	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 means the first press
	 * always shows the toast.
	 */
	private long exitTime = 0;

	/**
	 * 详情返回
	 */
	private void backDeal() {
		// From an answer, back shows the previous stored answer, or home if there is none. An
		// error shown with the result header behaves the same way. Otherwise, on an error or the
		// home page, a second press within 2000 ms of the toast exits: a press at +1500 ms exits,
		// while one at +2500 ms shows the toast again.
		if (fragmentContent != null) {
			if (fragmentContent.getClass().getName()
					.endsWith("AnswerFragment")) {
				History history = SQLiteManager.getInstance()
						.getPreviousBeResponse();
				if (history != null) {
					showAnswerWithBEResponse(history);
				} else {
					goToSubscriptionFragment();
				}
			} else if (fragmentContent.getClass().getName()
					.endsWith("ErrorFragment")) {
				if (search_rel.getVisibility() == View.VISIBLE) {
					History history = SQLiteManager.getInstance()
							.getPreviousBeResponse();
					if (history != null) {
						showAnswerWithBEResponse(history);
					} else {
						goToSubscriptionFragment();
					}
				} else {
					if ((System.currentTimeMillis() - exitTime) > 2000) {
						Toast.makeText(getApplicationContext(), "再按一次退出程序",
								Toast.LENGTH_SHORT).show();
						exitTime = System.currentTimeMillis();
					} else {
						SQLiteManager.getInstance();
						SQLiteManager.destoryInstance();
						SysApplication.getInstance().exit();
					}
				}
			} else if (fragmentContent.getClass().getName()
					.endsWith("SubscriptionFragment")) {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
							.show();
					exitTime = System.currentTimeMillis();
				} else {
					SQLiteManager.getInstance();
					SQLiteManager.destoryInstance();
					SysApplication.getInstance().exit();
				}
			}
		}

	}

	/**
	 * Splits the asset on newlines, one entry per line. Any read failure is only printed, leaving
	 * sensitive_word null.
	 */
	private void readFromAssets() {
		try {
			InputStream is = getAssets().open("sensitive_word.txt");
			sensitive_word = readText(is).split("\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the stream as text with "\n" after every line, including the last, and closes the
	 * reader once the end is reached.
	 */
	private String readText(InputStream is) throws Exception {
		InputStreamReader reader = new InputStreamReader(is);
		BufferedReader bufferedReader = new BufferedReader(reader);
		StringBuffer buffer = new StringBuffer("");
		String str;
		while ((str = bufferedReader.readLine()) != null) {
			buffer.append(str);
			buffer.append("\n");
		}
		bufferedReader.close();
		return buffer.toString();
	}
}
