/*
 * Checks the list screens reached from home: the song, video and radio lists, paging through their
 * footer, what a tapped row opens, and how each screen closes. Screens are started directly with
 * Host.start and idled so that their first page has arrived before anything is read. The
 * StubServer that Host.setUp returns keeps a request log, which lets the video test count page
 * fetches. Helpers read the footer, tap it, and read the most recent intent started by the list's
 * activity.
 */
package com.tellelix.voice.ui.meapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tellelix.voice.Host;
import com.tellelix.voice.R;
import com.tellelix.voice.common.model.Json;
import com.tellelix.voice.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

import static com.tellelix.voice.ui.adapter.HomeListViewAdapterTest.BANNER;
import static com.tellelix.voice.ui.adapter.HomeListViewAdapterTest.ITEM;
import static com.tellelix.voice.ui.adapter.HomeListViewAdapterTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaListsTest {
	private StubServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = Host.setUp();
		main = (MainActivity) Host.launch();
	}

	/**
	 * The footer is the adapter's last position; building its view by index reaches it whether or
	 * not it is laid out.
	 */
	private static TextView footerHint(ListView list) {
		ListAdapter rows = list.getAdapter();
		return rows.getView(rows.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_hint_textview);
	}

	/** Taps "load more" at the end of the list and waits for the page. */
	private static void loadMore(ListView list) throws InterruptedException {
		ListAdapter rows = list.getAdapter();
		// Clicking the footer content asks for the next page, and idling lets the response fill
		// the list.
		rows.getView(rows.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
		Host.idle();
	}

	/** Opens the list screen and waits for its first page. */
	private static ListView list(Intent intent, int id) throws Exception {
		Activity screen = Host.start(intent);
		Host.idle();
		return screen.findViewById(id);
	}

	/*
	 * The song list and the radio list, started with the intents that their home banners build (HomeListViewAdapter):
	 * the home screen filters out those two rows, so, like AlarmActivity, they are screens that nothing visible starts.
	 */
	private Intent songs(int advId) {
		// advId chooses which song set the server returns; the message test passes -1, which has
		// no songs.
		return new Intent(main, MusicMoreListActivity.class).putExtra("title", "音乐").putExtra("advId", advId);
	}

	private Intent radios() {
		return new Intent(main, RadioDetailActivity.class).putExtra("isfromadv", true).putExtra("TITLE", "电台").putExtra("advId", 2000);
	}

	/** The screen the list's activity opened last. */
	private static Intent opened(ListView list) {
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void songListPlaysTheTappedSongThenTheFollowingThenTheEarlierOnes() throws Exception {
		ListView list = list(songs(200), R.id.music_morelistview);
		// getChildAt counts from the first visible row, so subtracting it gives the view for list
		// position 3, which shows song 3.
		View third = list.getChildAt(3 - list.getFirstVisiblePosition());
		assertEquals("3 歌曲 20003 歌手3", text(third, R.id.music_morelist_no) + " " + text(third, R.id.music_morelist_songname)
				+ " " + text(third, R.id.music_morelist_singername));
		list.performItemClick(third, 3, 0);
		Intent play = opened(list);
		assertEquals(ResPlayWithUrlActivity.class.getName(), play.getComponent().getClassName());
		// The expected order starts at the tapped song and runs to the end, then wraps to the
		// earlier songs. For example, i = 4 adds ",20004" and i = 10 adds ",20010", which covers
		// 20 songs in all.
		StringBuilder ids = new StringBuilder("20003");
		for (int i = 4; i <= 20; i++) {
			ids.append(",200").append(i < 10 ? "0" : "").append(i);
		}
		assertEquals("http://music.portal.example/cms/webapp/songPage/song.html?songlist=" + ids + ",20001,20002",
				play.getStringExtra("RESURL"));
	}

	@Test
	public void songListShowsTheServerMessage() throws Exception {
		list(songs(-1), R.id.music_morelistview); // an advert that the server has no songs for
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("没有找到相关资源", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		// The message dialog closes on its own within 2 s of looper time.
		Host.idleFor(2000);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void videoListPagesByTwentyAndOpensTheTappedRow() throws Exception {
		ListView list = list(tap(main, "视频", BANNER), R.id.video_listview);
		// Twenty videos plus two rows that are not videos, one of them the footer.
		assertEquals(20 + 2, list.getCount());
		assertEquals("查看更多", footerHint(list).getText().toString());
		loadMore(list);
		// the advert's 25 videos: the second page has only 5, so the footer offers no more
		assertEquals(25 + 2, list.getCount());
		assertEquals("没有更多数据了", footerHint(list).getText().toString());
		loadMore(list);
		assertEquals(25 + 2, list.getCount());
		// Only two pages were fetched, so the third "load more", tapped after the last page, sends
		// no request.
		assertEquals(2, server.requests().stream().filter(r -> r.path.startsWith("/dores_310_600_")).count());

		// Position 21 holds video 60021, consistent with list position n showing item n.
		list.performItemClick(null, 21, 0);
		Intent play = opened(list);
		Json json = (Json) play.getSerializableExtra("JSON");
		assertEquals("视频 60021", json.getVcname());
		// The url is passed as the failure message so that a mismatch shows the whole address.
		assertTrue(json.getVcresurl(), json.getVcresurl().startsWith(
				"http://v4.app.portal.example/play/video_60021.htm?typeid=600&type=adv&pos=0&resid=60021&appkey=80000&"));
		// a second tap on the same row plays the same address
		String first = json.getVcresurl();
		list.performItemClick(null, 21, 0);
		assertEquals(first, ((Json) opened(list).getSerializableExtra("JSON")).getVcresurl());
	}

	@Test
	public void radioListAppendsTheNextPageAndOpensTheTappedProgramme() throws Exception {
		ListView list = list(radios(), R.id.radio_listview);
		View first = list.getChildAt(1 - list.getFirstVisiblePosition());
		assertEquals("电台 200001 电台 200001的节目介绍", text(first, R.id.radio_name) + " " + text(first, R.id.radio_description));
		loadMore(list);
		// The second page adds 11 radios to the first 20, making 31 plus the two extra rows.
		assertEquals(31 + 2, list.getCount());
		assertEquals("电台 200021", ((Json) list.getItemAtPosition(21)).getVcname());

		list.performItemClick(null, 21, 0);
		Intent play = opened(list);
		assertEquals(ResPlayWithUrlActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://v4.app.portal.example/play/radio_200021.htm", play.getStringExtra("RESURL"));
	}

	/**
	 * Builds one gesture of four touch events, 20 ms apart, starting at x = 160 and ending dx
	 * further along; a positive dx swipes right.
	 */
	private static void fling(Activity activity, float dx) {
		long t = SystemClock.uptimeMillis();
		float[] xs = {160, 160 + dx / 3, 160 + 2 * dx / 3, 160 + dx};
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Every event shares the down time t, so the activity treats the four as one gesture.
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, xs[i], 300 + 2 * i, 0));
		}
	}

	@Test
	public void swipeRightTheBackKeyAndTheBackButtonCloseTheScreens() throws Exception {
		Activity videos = Host.start(tap(main, "视频", BANNER));
		// A left swipe leaves the video screen open, and only the right swipe that follows closes
		// it.
		fling(videos, -240);
		assertFalse(videos.isFinishing());
		fling(videos, 240);
		assertTrue(videos.isFinishing());

		Activity news = Host.start(tap(main, "新闻", ITEM));
		// Both halves of the key press are sent, so the screen closes whichever of the two it acts
		// on.
		news.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		news.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(news.isFinishing());

		Activity radios = Host.start(radios());
		// On the radio screen the side button finishes it; on the movie screen the back button
		// does the same.
		radios.findViewById(R.id.sidebtnlay).performClick();
		assertTrue(radios.isFinishing());
		Activity movie = Host.start(tap(main, "电影", ITEM));
		movie.findViewById(R.id.backbtnlay).performClick();
		assertTrue(movie.isFinishing());
	}
}
