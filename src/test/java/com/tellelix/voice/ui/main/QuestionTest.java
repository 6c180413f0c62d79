/*
 * Covers the ways a question reaches the server and what happens around it: typed and sent by the
 * icon or Enter, spoken through SpeechRecognizer, tapped from the tip examples or from the search
 * popup. Checks include the spoken reply, history kept through SQLiteManager, Back navigation and
 * exit, and the VoiceView ripple. Results are checked through the server's recorded requests, with
 * requests filtering by endpoint and asked listing the questions sent in order. setUp only
 * prepares Host, so a test can seed history before it launches MainActivity itself.
 */
package com.tellelix.voice.ui.main;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.tellelix.voice.Host;
import com.tellelix.voice.R;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.utils.SQLiteManager;
import com.tellelix.voice.view.VoiceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@Test
	public void typedQuestionByIconAndByEnterIsAnsweredSpokenAndSaved() throws Exception {
		main = (MainActivity) Host.launch();
		main.findViewById(R.id.unfocus_search_rel).performClick();
		main.findViewById(R.id.search_import_img).performClick();
		// An empty box is refused with a toast before any request.
		assertEquals("请输入想问的内容！", ShadowToast.getTextOfLatestToast());

		main.search_edit.setText("你好");
		main.findViewById(R.id.search_import_img).performClick();
		// The loading view appears as soon as the question is sent and is hidden once Host.idle
		// has let the answer arrive.
		assertEquals(View.VISIBLE, main.loading_view.getVisibility());
		Host.idle();
		assertEquals(View.GONE, main.loading_view.getVisibility());
		assertTrue(answer().endsWith("，有什么可以帮你？"));
		assertEquals(answer(), last(SpeechSynthesizer.spokenTexts()));
		assertEquals("你好", main.search_text.getText().toString());
		// getAllHistories lists the newest first, so index 0 is the question just asked.
		assertEquals("你好", SQLiteManager.getInstance().getAllHistories().get(0));

		main.search_rel.performClick();
		main.search_edit.setText("谢谢");
		// Enter is sent as a down and up pair, like a real key press.
		main.search_edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		main.search_edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Host.idle();
		assertEquals("不客气", answer());
		// each asked once, with the suffix joined to reqstr by "&"; the server answered both itself
		assertEquals(Arrays.asList("你好", "谢谢"), asked());
		assertTrue(requests("reqspeechBef").stream().noneMatch(r -> r.rawQuery.indexOf('?') >= 0));
		assertTrue(requests("toolspeech").isEmpty());
	}

	@Test
	public void questionLeftToThePhoneIsUnderstoodThenAnsweredBySecondRequest() throws Exception {
		main = (MainActivity) Host.launch();
		AnswersTest.ask(main, "现在几点");
		List<StubServer.Request> second = requests("toolspeech");
		assertEquals(1, second.size());
		// The second-stage request is a POST. Its speechstr carries the service found on the
		// phone, and current carries the device location fields joined by "-".
		assertEquals("POST", second.get(0).method);
		assertTrue(second.get(0).params.get("speechstr").contains("\"service\":\"datetime\""));
		assertEquals("120.1551-30.2741-浙江省-杭州市-西湖区-文三路", second.get(0).params.get("current"));
		assertTrue(answer().matches("现在是\\d\\d:\\d\\d"));
	}

	@Test
	public void spokenQuestionPlaysStartSoundShowsRippleAndIsAsked() throws Exception {
		main = (MainActivity) Host.launch();
		// The phrase is handed to the recognizer before the button is tapped; the test then
		// expects exactly this phrase to be asked.
		SpeechRecognizer.hear("明天几号");
		main.findViewById(R.id.speech_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View ring = main.findViewById(R.id.ring_imageview);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tip_view).getVisibility());
		// Right after the tap the tip view is up, but the ring stays hidden while the start sound
		// plays.
		assertEquals(View.GONE, ring.getVisibility());
		Host.idleFor(200); // the start sound has played: listening starts
		// Reads the ring's private field inner by reflection to see that it grew past 90.
		assertTrue((int) ReflectionHelpers.getField(ring, "inner") > 90);
		assertEquals(View.GONE, ring.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tip_view).getVisibility());
		assertEquals(Collections.singletonList("明天几号"), asked());
		assertEquals("明天几号", main.search_text.getText().toString());
		assertEquals("明天几号", SQLiteManager.getInstance().getAllHistories().get(0));
		assertTrue(answer().startsWith("今天是"));
	}

	@Test
	public void nothingSaidShowsErrorTipAndExamplesAndTappingOneAsksIt() throws Exception {
		main = (MainActivity) Host.launch();
		main.findViewById(R.id.speech_button).performClick();
		Host.idleFor(200); // the start sound
		// Four seconds of silence end listening with a toast and show the tip examples.
		Host.idleFor(4000); // no speech
		assertEquals("没有听到您说话，请再说一遍", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tip_container).getVisibility());
		TextView first = main.findViewById(R.id.tip_textview_1);
		// The three tips are Constants.values in order.
		assertEquals(Arrays.asList(Constants.values), Arrays.asList(first.getText().toString(),
				text(R.id.tip_textview_2), text(R.id.tip_textview_3)));
		first.performClick();
		Host.idle();
		// Tapping a tip closes the listening view and asks that tip as a question.
		assertEquals(View.GONE, main.findViewById(R.id.tip_view).getVisibility());
		assertEquals(Collections.singletonList(Constants.values[0]), asked());
		assertEquals(Constants.values[0], main.search_text.getText().toString());
	}

	@Test
	public void emptyRecognitionResultsEndListeningWithoutAsking() throws Exception {
		main = (MainActivity) Host.launch();
		main.findViewById(R.id.speech_button).performClick();
		Host.idleFor(200); // the start sound: listening starts
		// Gets the activity's own listener by reflection, so results can be fed without a
		// recognizer.
		RecognizerListener listener = ReflectionHelpers.getField(main, "recognizerListener");
		for (boolean last : new boolean[] { false, true }) {
			// Each result is built through RecognizerResult's String constructor with an empty ws
			// list. The first has ls false and the second ls true, which marks it as last.
			listener.onResult(ReflectionHelpers.callConstructor(RecognizerResult.class,
					ClassParameter.from(String.class, "{\"sn\":1,\"ls\":" + last + ",\"ws\":[]}")), last);
		}
		Host.idleFor(5000);
		assertEquals(View.GONE, main.findViewById(R.id.tip_view).getVisibility());
		// After the final empty result and five more seconds, listening has ended and nothing was
		// asked.
		assertTrue(asked().isEmpty());
	}

	@Test
	public void ripplePulsesAgainAfterShrinking() {
		VoiceView ring = new VoiceView(RuntimeEnvironment.getApplication());
		ring.layout(0, 0, 480, 480);
		// Draws onto a 480 by 480 bitmap, matching the layout given to the view.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
		Set<Integer> late = new HashSet<>();
		for (int i = 0; i < 30; i++) {
			ring.draw(canvas);
			// Collects translateRadius only from draws 20 to 29. More than one distinct value
			// there shows the ripple is still changing late in the run.
			if (i >= 20) {
				late.add(ReflectionHelpers.getField(ring, "translateRadius"));
			}
		}
		assertTrue(late.toString(), late.size() > 1);
	}

	@Test
	public void searchHistoryIsKeptUnderTheAppKeyNotUnderAResourceNumber() throws Exception {
		main = (MainActivity) Host.launch();
		SQLiteDatabase db = main.openOrCreateDatabase("voice.db", 0, null);
		// a row that an earlier build stored under its resource number
		db.execSQL("insert into all_history (id, content, appkey) values (1, '早', '2131755008')");
		// Dropping the singleton makes the next getInstance start fresh on the database that now
		// holds the old row.
		SQLiteManager.destoryInstance();
		SQLiteManager.getInstance().insertHistory2("晚");
		// The old row is listed after the new one, newest first.
		assertEquals(Arrays.asList("晚", "早"), SQLiteManager.getInstance().getAllHistories());
		Cursor c = db.rawQuery("select count(*) from all_history where appkey=?", new String[] { main.getString(R.string.appkey) });
		c.moveToFirst();
		// Both rows now count under R.string.appkey, so the old row was carried over to the app
		// key.
		assertEquals(2, c.getInt(0));
		c.close();
	}

	@Test
	public void closeButtonAndBackEndListening() throws Exception {
		main = (MainActivity) Host.launch();
		// Round 0 ends listening with the close button, and round 1 with Back.
		for (int i = 0; i < 2; i++) {
			main.findViewById(R.id.speech_button).performClick();
			Host.idleFor(200);
			if (i == 0) {
				main.findViewById(R.id.speech_close).performClick();
			} else {
				back();
			}
			assertEquals(View.GONE, main.findViewById(R.id.tip_view).getVisibility());
			// Waiting past the no-speech limit must bring no tips, so closing stopped the
			// listening.
			Host.idleFor(5000);
			assertEquals(View.GONE, main.findViewById(R.id.tip_container).getVisibility());
		}
		// No toast in either round, so no no-speech error fired after closing.
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(main.findViewById(R.id.home_tv).isShown());
	}

	@Test
	public void searchPopupShowsHotSearchesAndLastThreeHistoryRowsToAskOrDelete() throws Exception {
		for (String q : new String[] { "一", "二", "三", "四" }) {
			SQLiteManager.getInstance().insertHistory2(q);
			Thread.sleep(2); // rows are keyed by the millisecond
		}
		main = (MainActivity) Host.launch();
		// Focusing the search bar opens the popup, filled from one searchServiceData request.
		main.findViewById(R.id.unfocus_search_rel).performClick();
		Host.idle();
		assertTrue(main.search_edit.hasFocus());
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals(Arrays.asList("热门新闻", "热门动漫", "热门电影"), rows(popup, R.id.hot_listview));
		assertEquals(1, requests("searchServiceData").size());
		// Only the newest three of the four history rows are shown.
		assertEquals(Arrays.asList("四", "三", "二"), rows(popup, R.id.history_listview));

		// Deleting row 1 removes the third entry, and the oldest entry moves into the third slot.
		row(popup, R.id.history_listview, 1).findViewById(R.id.history_del).performClick();
		assertEquals(Arrays.asList("四", "二", "一"), rows(popup, R.id.history_listview));
		// Tapping a history row or a hot row asks its text.
		row(popup, R.id.history_listview, 0).findViewById(R.id.content_lin).performClick();
		Host.idle();
		assertEquals(Collections.singletonList("四"), asked());
		assertEquals("四", main.search_text.getText().toString());
		row(popup, R.id.hot_listview, 1).findViewById(R.id.content_lin).performClick();
		Host.idle();
		assertEquals(Arrays.asList("四", "热门动漫"), asked());
	}

	@Test
	public void sensitiveWordGetsFixedReplyWithoutRequest() throws Exception {
		main = (MainActivity) Host.launch();
		int before = Host.server.requests().size();
		main.search_edit.setText("哪里有赌博");
		main.findViewById(R.id.search_import_img).performClick();
		Host.idle();
		assertEquals("为什么我的眼里含着泪水，因为这个问题我真的不会呀！", answer());
		// The sensitive word is answered locally: the request count is unchanged.
		assertEquals(before, Host.server.requests().size());
	}

	@Test
	public void backShowsPreviousAnswersThenHomeAndDoubleBackExits() throws Exception {
		main = (MainActivity) Host.launch();
		AnswersTest.ask(main, "你好");
		AnswersTest.ask(main, "谢谢");
		back();
		// Back shows the previous answer again together with its question.
		assertTrue(answer().endsWith("，有什么可以帮你？"));
		assertEquals("你好", main.search_text.getText().toString());
		AnswersTest.ask(main, "谢谢"); // a new answer after Back stacks on the one shown
		back();
		assertEquals("你好", main.search_text.getText().toString());
		back();
		// Once the answers are used up, Back returns home and the saved query stack is empty.
		assertTrue(main.findViewById(R.id.home_tv).isShown());
		assertTrue(SQLiteManager.getInstance().querys.isEmpty());

		back();
		// The first Back on home only warns with a toast.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		Thread.sleep(2100); // the app times the presses by the wall clock
		back();
		// Waiting 2.1 s makes the next press a new first press: it shows a second toast and does
		// not kill the process.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		back();
		// A second press within the window kills the process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/**
	 * Sends Back as a down and up pair on the activity, then lets the resulting work finish.
	 */
	private void back() throws Exception {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Host.idle();
	}

	private String answer() {
		return ((TextView) main.findViewById(R.id.content_textview)).getText().toString();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a new row view from the adapter with no convertView, so rows can be read even though
	 * the popup's ListView was never laid out.
	 */
	private static View row(PopupWindow popup, int list, int i) {
		ListView view = popup.getContentView().findViewById(list);
		return view.getAdapter().getView(i, null, view);
	}

	private static List<String> rows(PopupWindow popup, int list) {
		List<String> texts = new ArrayList<>();
		// Walks every adapter position and reads each row's content_tv.
		for (int i = 0; i < ((ListView) popup.getContentView().findViewById(list)).getAdapter().getCount(); i++) {
			texts.add(((TextView) row(popup, list, i).findViewById(R.id.content_tv)).getText().toString());
		}
		return texts;
	}

	private static List<StubServer.Request> requests(String path) {
		// Matches by path suffix, so the endpoint is found whatever comes before it in the path.
		return Host.server.requests().stream().filter(r -> r.path.endsWith(path)).collect(Collectors.toList());
	}

	/** The questions the app sent to the first-stage endpoint, in order (the welcome request left out). */
	private static List<String> asked() {
		// The order is the order of requests, so asked() shows the sequence in which questions
		// were sent.
		return requests("reqspeechBef").stream().map(r -> r.params.get("reqstr"))
				.filter(q -> !q.contains("welcome")).collect(Collectors.toList());
	}

	private static String last(List<String> list) {
		return list.get(list.size() - 1);
	}
}
