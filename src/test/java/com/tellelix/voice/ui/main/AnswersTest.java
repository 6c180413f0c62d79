/*
 * Drives the main screen the way a user does and checks each answer family by what it leaves
 * behind: the bubble placed in answer_container, the last text the synthesizer spoke, the page a
 * bubble's WebView loaded, and the intents the activity started. setUp registers the Contacts
 * provider before MainActivity is launched, so every call or SMS lookup by name or number during a
 * test meets the single contact NAME/NUMBER. The static ask is also used by ErrorScreenTest and
 * QuestionTest. The call test runs against the wall clock because the countdown runs on its own
 * thread.
 */
package com.tellelix.voice.ui.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.cloud.SpeechSynthesizer;
import com.tellelix.voice.Host;
import com.tellelix.voice.R;
import com.tellelix.voice.common.model.AnswerModel;
import com.tellelix.voice.ui.adapter.MyListAdapter;
import com.tellelix.voice.utils.BaseUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: every answer family but plain text and the ANSWER services (QuestionTest), each asked on the main screen as a user types it. */
@RunWith(RobolectricTestRunner.class)
public class AnswersTest {
	/**
	 * The one contact the Contacts provider knows; assertions compare against these same
	 * constants, so provider and expectations cannot drift apart.
	 */
	static final String NAME = "张三", NUMBER = "13912345678";
	/**
	 * Replaced in setUp before every test, so no state from an earlier test's screen carries over.
	 */
	private MainActivity main;

	/** The phone book: one contact, looked up by name (Phone) or by number (PhoneLookup). */
	public static class Contacts extends Host.Provider {
		/**
		 * Answers both kinds of lookup with at most one row holding the "other half" of the
		 * contact.
		 */
		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Uses the caller's own projection as the column list, so the single value added below
			// lands in the first requested column.
			MatrixCursor c = new MatrixCursor(columns);
			// A name lookup passes the name as the first selection argument; a number lookup
			// carries it as the last path segment of the URI instead. For example, args {NAME}
			// gives key NAME, and a URI ending in NUMBER with null args gives key NUMBER.
			String key = args != null ? args[0] : uri.getLastPathSegment();
			if (key.equals(NAME) || key.equals(NUMBER)) {
				// Swaps sides: a name key yields a row with NUMBER, and a number key yields a row
				// with NAME.
				c.addRow(new Object[] { key.equals(NAME) ? NUMBER : NAME });
			}
			// Any other key returns an empty cursor, which is how an unknown name such as the one
			// in callWithoutKnownNumberAsksBack finds no number.
			return c;
		}
	}

	/**
	 * Order matters: Host.setUp prepares the environment, the provider must be registered under
	 * the contacts authority before launch, and only then is the activity started.
	 */
	@Before
	public void setUp() throws Exception {
		Host.setUp();
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		main = (MainActivity) Host.launch();
	}

	/**
	 * Shorthand that asks on this test's own activity.
	 */
	private LinearLayout ask(String question) throws Exception {
		return ask(main, question);
	}

	/** Taps the search bar of the main screen, types the question and taps the search icon, as a user does; returns the answer bubbles. */
	public static LinearLayout ask(MainActivity main, String question) throws Exception {
		// Clearing first means said() after this call returns speech caused by this question, not
		// an earlier one.
		SpeechSynthesizer.clearSpoken();
		// Taps search_rel when it is shown and unfocus_search_rel otherwise, so the same helper
		// works on the home screen and after an earlier answer.
		main.findViewById(main.search_rel.isShown() ? R.id.search_rel : R.id.unfocus_search_rel).performClick();
		main.search_edit.setText(question);
		main.findViewById(R.id.search_import_img).performClick();
		// The bubbles are read only after Host.idle, so the returned container already holds this
		// question's answer.
		Host.idle();
		return main.findViewById(R.id.answer_container);
	}

	/**
	 * Returns the newest spoken text; it throws IndexOutOfBoundsException if nothing was spoken
	 * since the last ask cleared the list.
	 */
	private static String said() {
		List<String> spoken = SpeechSynthesizer.spokenTexts();
		return spoken.get(spoken.size() - 1);
	}

	private static String text(View bubble, int id) {
		return ((TextView) bubble.findViewById(id)).getText().toString();
	}

	/**
	 * The URL Robolectric's WebView shadow records as last loaded, which is how a page answer is
	 * checked without rendering it.
	 */
	private static String page(View bubble) {
		return shadowOf((WebView) bubble.findViewById(R.id.wv_bubble_content)).getLastLoadedUrl();
	}

	/**
	 * The resource id the drawable was built from, comparable with the id BaseUtil.getWeather
	 * returns for a weather word.
	 */
	private static int icon(View bubble, int id) {
		return shadowOf(((ImageView) bubble.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void translationShowsTheTranslatedText() throws Exception {
		assertEquals("I love you", text(ask("我爱你用英语怎么说"), R.id.content_textview));
	}

	@Test
	public void textWithLinkShowsItsPageInTheBubble() throws Exception {
		// A help answer is a text with a link: its page is shown in the bubble and its text is
		// spoken.
		LinearLayout bubble = ask("帮助");
		assertEquals("http://service.portal.example/pages/help.html", page(bubble));
		// The spoken text is passed as the failure message, so a mismatch prints what was actually
		// said.
		assertTrue(said(), said().startsWith("我可以查天气") && !said().contains("---"));
	}

	@Test
	public void weatherShowsTodayAndFiveDaysFromTomorrow() throws Exception {
		LinearLayout bubble = ask("杭州明天的天气");
		assertTrue(said(), said().startsWith("杭州明天"));
		// Expected values come from the "result" argument of the fragment in content_frame, so the
		// bubble is checked against the same JSON it was built from rather than against fixed
		// figures.
		JsonObject w = JsonParser.parseString(main.getSupportFragmentManager().findFragmentById(R.id.content_frame)
				.getArguments().getString("result")).getAsJsonObject().getAsJsonObject("weatherInfo");
		assertEquals("杭州", text(bubble, R.id.location_text));
		// Today's date and weekday sit in two views; joining them with a space must give
		// BaseUtil.getWeek(0).
		assertEquals(BaseUtil.getWeek(0), text(bubble, R.id.date_today_tv) + " " + text(bubble, R.id.week_today_tv));
		assertEquals(BaseUtil.getWeather(w.get("weather1").getAsString()), icon(bubble, R.id.weather_today_img));
		// temp1 has the form low℃~high℃. Removing ℃ and splitting on "~" gives [low, high], so
		// "10℃~18℃" expects a max of "18" and a min of "10°". Only the min carries the degree sign
		// for today.
		String[] today = w.get("temp1").getAsString().replace("℃", "").split("~");
		assertEquals(today[1], text(bubble, R.id.max_temp_today_tv));
		assertEquals(today[0] + "°", text(bubble, R.id.min_temp_today_tv));
		LinearLayout days = bubble.findViewById(R.id.otherday_weather_container);
		// Exactly five later days are shown.
		assertEquals(5, days.getChildCount());
		for (int i = 0; i < 5; i++) {
			View day = days.getChildAt(i);
			// Child i is offset by one day from today: child 0 uses temp2, weather2 and
			// getWeek(1), and child 4 uses temp6, weather6 and getWeek(5). Both of its
			// temperatures end in "°".
			String[] t = w.get("temp" + (i + 2)).getAsString().replace("℃", "").split("~");
			assertEquals(BaseUtil.getWeek(i + 1), text(day, R.id.otherday_date_textview) + " " + text(day, R.id.otherday_day_textview));
			assertEquals(BaseUtil.getWeather(w.get("weather" + (i + 2)).getAsString()), icon(day, R.id.otherday_icon_imageview));
			assertEquals(t[1] + "°", text(day, R.id.otherday_high_temp_textview));
			assertEquals(t[0] + "°", text(day, R.id.otherday_low_temp_textview));
		}
	}

	@Test
	public void linkAnswerShowsThePageFound() throws Exception {
		LinearLayout bubble = ask("热门电影");
		assertEquals("为你找到这些电影", said());
		// The question goes into the page's query string through Uri.encode, so the non-ASCII text
		// is percent-encoded.
		assertEquals("http://service.portal.example/pages/movie.html?q=" + Uri.encode("热门电影"), page(bubble));
	}

	@Test
	public void webSearchOnEachChannel() throws Exception {
		// Each row pairs the phrase typed before the keyword with the base URL expected for it.
		// The last, generic phrase expects the same base as the first row.
		String[][] channels = { { "用百度搜索", "http://m.baidu.com/s?word=" }, { "谷歌上搜", "http://203.0.113.25/search?newwindow=1&site=&source=hp&q=" },
				{ "必应搜一下", "http://cn.bing.com/search?q=" }, { "搜狗查一下", "http://www.sogou.com/web?query=" },
				{ "在淘宝搜", "http://s.m.taobao.com/h5?q=" }, { "帮我搜", "http://m.baidu.com/s?word=" } };
		for (String[] c : channels) {
			// Every channel gets the same keyword, and the loaded page must be the base followed
			// by the encoded keyword.
			assertEquals(c[1] + Uri.encode("雨伞"), page(ask(c[0] + "雨伞")));
			assertEquals("你要的信息我正在努力搜索中", said());
		}
	}

	@Test
	public void websiteOpensTheBrowserAtOnce() throws Exception {
		View bubble = ask("打开百度网站");
		assertEquals("亲，已帮你打开百度", said());
		// The browser starts as soon as the answer arrives. getNextStartedActivity removes that
		// intent from the queue, so the next check sees only what the tap starts.
		assertEquals("http://www.baidu.com", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		bubble.findViewById(R.id.rl_url).performClick();
		// Tapping the bubble's url row starts the same page again.
		assertEquals("http://www.baidu.com", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

		assertEquals("我真的不是万能的，没有找到小明的链接地址", text(ask("打开小明网站"), R.id.content_textview));
		// A site with no known address yields a reply text and queues no activity.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void busRoutes() throws Exception {
		// route and tail frame the start and end places. The expected URL is route, start, the
		// fixed middle, end, then tail.
		String route = "http://map.baidu.com/mobile/webapp/search/search/qt=bt&wd=杭州&from=maponline&tn=m01&ie=utf-8&sy=2&sn=2%24%24%24%24%24%24";
		String tail = "%24%24&sc=163&ec=163&c=163&pn=0&rn=5&version=5&exptype=dep/tab=line/?fromhash=1";
		assertEquals(route + "西湖%24%24&en=2%24%24%24%24%24%24灵隐寺" + tail, page(ask("从西湖到灵隐寺怎么走")));
		assertEquals("亲，我帮你找了到从西湖到灵隐寺的公交线路", said());
		// from where the phone is (its street) to a place without a city
		assertEquals(route + "文三路%24%24&en=2%24%24%24%24%24%24灵隐寺" + tail, page(ask("怎么去灵隐寺")));
		// When the start and end lie in different cities, the answer is a question back in the
		// content text instead of a map page. The same happens when only a far destination is
		// given.
		assertEquals("你是想做飞机还是坐火车去呢上海呢？", text(ask("从北京到上海怎么走"), R.id.content_textview));
		assertEquals("你是想做飞机还是坐火车去呢杭州呢？", text(ask("去杭州东站怎么走"), R.id.content_textview));
	}

	@Test
	public void appStoreSearch() throws Exception {
		String store = "http://m.app.so.com/search/index?src=srp&q=";
		// A named app becomes the store query as is.
		assertEquals(store + "微信", page(ask("搜索应用微信")));
		assertEquals("已帮你找到微信的下载信息咯", said());
		// A category request becomes a query of a comma followed by the category.
		assertEquals(store + ",游戏", page(ask("推荐游戏类的应用")));
		assertEquals(store + "微信", page(ask("安装微信")));
		// Install and search share the store page. Their spoken replies differ only in the final
		// particle, which tells the two intents apart.
		assertEquals("已帮你找到微信的下载信息勒", said());
	}

	/** Installs an app labelled 计算器 (package com.example.calc) on the device. */
	static void installCalc(Context context) {
		// Registers the package through Robolectric's PackageManager shadow. The label is set as
		// nonLocalizedLabel, so the app can find it by name without any string resource.
		PackageInfo calc = new PackageInfo();
		calc.packageName = "com.example.calc";
		calc.applicationInfo = new ApplicationInfo();
		calc.applicationInfo.packageName = calc.packageName;
		calc.applicationInfo.nonLocalizedLabel = "计算器";
		shadowOf(context.getPackageManager()).installPackage(calc);
	}

	@Test
	public void appLaunchAndUninstallByLabel() throws Exception {
		// Installing the package alone gives it no launchable activity, so the next lines add a
		// component with a MAIN/LAUNCHER filter that a launch query for the package can resolve.
		installCalc(main);
		ComponentName launcher = new ComponentName("com.example.calc", "com.example.calc.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(launcher, filter);

		assertEquals("我帮你打开了计算器", text(ask("打开计算器"), R.id.content_textview));
		// Opening by label starts exactly the registered launcher component.
		assertEquals(launcher, shadowOf(main).getNextStartedActivity().getComponent());
		assertEquals("你不要的计算器我帮你把它扫出去了", text(ask("卸载计算器"), R.id.content_textview));
		Intent delete = shadowOf(main).getNextStartedActivity();
		// Uninstalling hands over to the system through ACTION_DELETE with a package: URI naming
		// the found package.
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.calc", delete.getDataString());
		assertEquals("我真的找不到记事本应用", text(ask("打开记事本"), R.id.content_textview));
		// An app with no matching label starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** Lets the countdown's own thread run for at least ms of real time, handling what it posts. */
	private static void runFor(long ms) throws Exception {
		// Runs ms/50 rounds, each a 50 ms sleep followed by draining the main looper. The sleep
		// gives the countdown thread time to post, and the idle runs what it posted. runFor(75) is
		// one round and runFor(30) is none.
		for (long i = 0; i < ms / 50; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void callCountsDownThenDialsCancelStopsItCallNowDials() throws Exception {
		// Captured before asking, so the elapsed-time check covers the whole path from question to
		// dial.
		long asked = System.nanoTime();
		LinearLayout bubble = ask("打电话给张三");
		assertEquals("亲爱的，已帮你呼叫张三", said());
		assertEquals(NUMBER, text(bubble, R.id.contacts_num));
		Intent call = null;
		// Polls up to 260 rounds of at least 50 ms, so at least 13 s, stopping at the first
		// started activity.
		for (int i = 0; i < 260 && call == null; i++) {
			runFor(50);
			call = shadowOf(main).getNextStartedActivity();
		}
		// At least five seconds must pass, which shows the call waited out the countdown instead
		// of dialing at once.
		assertTrue("not before 5 seconds", System.nanoTime() - asked >= 5000000000L);
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:" + NUMBER, call.getDataString());
		// Once the call is placed, the countdown bar is hidden.
		assertEquals(View.GONE, bubble.findViewById(R.id.call_seek_lay).getVisibility());

		bubble = ask("呼叫" + NUMBER);
		// Asking by number fills in the name through the provider's reverse lookup.
		assertEquals(NAME, text(bubble, R.id.contacts_name));
		SeekBar bar = bubble.findViewById(R.id.call_seekBar);
		runFor(500);
		// After half a second the bar has moved, so it is driven by the running countdown.
		assertTrue("the bar follows the countdown", bar.getProgress() > 0);
		bubble.findViewById(R.id.call_cancel).performClick();
		assertEquals(View.GONE, bubble.findViewById(R.id.call_seek_lay).getVisibility());
		runFor(500);
		// The progress read half a second after cancel must not change over the next half second,
		// which shows the countdown really stopped and did not just hide.
		int stopped = bar.getProgress();
		runFor(500);
		assertEquals(stopped, bar.getProgress());

		bubble = ask("呼叫10086");
		// A number with no contact shows an empty name, and call_commit then dials it without
		// waiting.
		assertEquals("", text(bubble, R.id.contacts_name));
		bubble.findViewById(R.id.call_commit).performClick();
		assertEquals("tel:10086", shadowOf(main).getNextStartedActivity().getDataString());

		// a tap on the contact calls at once, and the countdown places no second call
		bubble = ask("打电话给张三");
		// Starts the countdown afresh for the same contact, then taps the contact row instead of
		// waiting.
		bubble.findViewById(R.id.call_info_lay).performClick();
		assertEquals("tel:" + NUMBER, shadowOf(main).getNextStartedActivity().getDataString());
		// 5.5 s outlasts the five-second countdown, so a second dial would have been queued by
		// now.
		runFor(5500);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void emptyCodeWithANameLooksTheNumberUp() throws Exception {
		LinearLayout bubble = new LinearLayout(main);
		// Builds the bubble directly from an AnswerModel with an empty code, bypassing the server.
		// Gson's fromJson accepts the unquoted names and values, and the number must come from the
		// name lookup.
		new MyListAdapter(main, new Gson().fromJson("{oper:SEND,slots:{name:张三,code:'',content:我晚点到}}", AnswerModel.class), bubble);
		assertEquals(NUMBER, text(bubble, R.id.sms_num));
		bubble.findViewById(R.id.btn_send).performClick();
		assertEquals(NUMBER, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

		bubble = new LinearLayout(main);
		new MyListAdapter(main, new Gson().fromJson("{oper:CALL,slots:{name:张三,code:''}}", AnswerModel.class), bubble);
		assertEquals(NUMBER, text(bubble, R.id.contacts_num));
		// Stops the countdown this CALL bubble started, as in the call test, so it does not dial
		// after the assertions.
		bubble.findViewById(R.id.call_cancel).performClick();
	}

	@Test
	public void callWithoutKnownNumberAsksBack() throws Exception {
		assertEquals("没有找到李四的号码，你是不是记错了呢", text(ask("打电话给李四"), R.id.content_textview));
		// An unknown name and a missing name get different ask-back replies.
		assertEquals("你想给谁打电话呢？", text(ask("打电话"), R.id.content_textview));
	}

	@Test
	public void smsIsEditedThenSentOrCancelled() throws Exception {
		LinearLayout bubble = ask("发短信给张三说我晚点到");
		assertEquals("我很贤惠的帮你整理好了短信", said());
		assertEquals(NAME, text(bubble, R.id.sms_name));
		assertEquals(NUMBER, text(bubble, R.id.sms_num));
		TextView content = bubble.findViewById(R.id.et_content);
		assertEquals("我晚点到", content.getText().toString());
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		content.setText("");
		bubble.findViewById(R.id.btn_send).performClick();
		// Empty content is refused with a toast, and nothing reaches SmsManager.
		assertEquals("请输入想发送的内容", ShadowToast.getTextOfLatestToast());
		assertNull(sms.getLastSentTextMessageParams());
		content.setText("马上到");
		bubble.findViewById(R.id.btn_send).performClick();
		// The edited text, not the recognized one, is what gets sent, to the looked-up number.
		assertEquals(NUMBER, sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("马上到", sms.getLastSentTextMessageParams().getText());
		assertEquals("短信已发送", ShadowToast.getTextOfLatestToast());
		// Sending collapses the content area, and tapping the title expands it again.
		assertEquals(View.GONE, bubble.findViewById(R.id.sms_content_lay).getVisibility());
		bubble.findViewById(R.id.sms_rl_title).performClick();
		assertEquals(View.VISIBLE, bubble.findViewById(R.id.sms_content_lay).getVisibility());

		bubble = ask("发短信给10086");
		assertEquals("10086", text(bubble, R.id.sms_num));
		bubble.findViewById(R.id.btn_abolish).performClick();
		assertEquals("发送已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, bubble.findViewById(R.id.sms_content_lay).getVisibility());
		// Cancelling sends nothing: the last sent message is still the one from the first bubble.
		assertEquals("马上到", sms.getLastSentTextMessageParams().getText());

		assertEquals("没有找到李四的号码，你是不是记错了呢", text(ask("给李四发短信"), R.id.content_textview));
		assertEquals("小坏蛋，你想发短信给谁呢？", text(ask("发短信"), R.id.content_textview));
	}

	@Test
	public void questionNobodyUnderstandsGetsTheSearchPage() throws Exception {
		LinearLayout bubble = ask("啦啦啦");
		assertEquals("这个问题我还在学习，先帮你搜一搜", said());
		// A question the server cannot place is shown as the search page for the encoded question.
		assertEquals("http://service.portal.example/pages/search.html?q=" + Uri.encode("啦啦啦"), page(bubble));
		// The phone also sends it on to toolspeech, and the speechstr it posts carries an rc value
		// of 4.
		assertTrue(Host.server.requests().stream().anyMatch(r -> r.path.endsWith("toolspeech")
				&& r.params.get("speechstr").contains("\"rc\":4")));
	}
}
