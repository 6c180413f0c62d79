/*
 * Drives the home screen's category list by tapping parts of its rows, and checks which activity
 * each tap starts and with which extras. row finds a category's row by the text of its top_type
 * label. tap clicks one part of that row, lets the looper run and pops the next started intent.
 * played and screen unpack those intents for the assertions. setUp launches a fresh main screen
 * before each test, and every tap in a test acts on that one instance.
 */
package com.tellelix.voice.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tellelix.voice.Host;
import com.tellelix.voice.R;
import com.tellelix.voice.common.model.HomeJson;
import com.tellelix.voice.common.model.Json;
import com.tellelix.voice.ui.main.MainActivity;
import com.tellelix.voice.ui.meapp.AudioBooksDetailActivity;
import com.tellelix.voice.ui.meapp.AudioBooksInformationActivity;
import com.tellelix.voice.ui.meapp.NewsInformationActivity;
import com.tellelix.voice.ui.meapp.ResPlayActivity;
import com.tellelix.voice.ui.meapp.ResPlayWithUrlActivity;
import com.tellelix.voice.ui.meapp.VideoDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeListViewAdapterTest {
	/**
	 * View ids of the three row parts that tap accepts. They are public so other tests can tap the
	 * same parts.
	 */
	public static final int BANNER = R.id.main_listView_image_big, ITEM = R.id.line_1, DOTS = R.id.threepoint_lay;
	/** category, resource of its banner (the advert's first) and of its first item, each with the RESTYPE passed */
	private static final String[][] PLAYED = {{"电影", "电影 40001 4", "电影 4001 4"}, {"电视剧", "电视剧 50001 4", "电视剧 5001 4"},
			{"动漫", "动漫 80001 8", "动漫 8001 8"}, {"微电影", "微电影 190001 19", "微电影 19001 19"},
			{"公开课", "公开课 230001 4", "公开课 23001 4"}, {"院线", "院线 250001 25", "院线 25001 25"}};
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		main = (MainActivity) Host.launch();
	}

	/** The home list's row of that category. */
	public static View row(MainActivity main, String category) {
		ListView list = main.findViewById(R.id.home_listView);
		// The ListView wraps its rows in a HeaderViewListAdapter. Unwrapping it makes index i
		// count category rows only, with no header views.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// A new view is built for every row scanned, so the view returned is not the one
			// attached to the list on screen.
			View row = rows.getView(i, null, list);
			if (((TextView) row.findViewById(R.id.top_type)).getText().toString().equals(category)) {
				return row;
			}
		}
		// A category that is missing fails the calling test instead of returning null.
		throw new AssertionError("no row " + category);
	}

	/** Taps that part of the category's row and returns the screen it opens. */
	public static Intent tap(MainActivity main, String category, int part) throws Exception {
		row(main, category).findViewById(part).performClick();
		// The click handler may post work. Idling the looper lets that work reach startActivity
		// before the intent is read.
		Host.idle();
		// getNextStartedActivity removes the intent it returns, so a tap's result can be read only
		// once. Null means the tap started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void bannersOpenTheCategoryScreenOrTheBannersResource() throws Exception {
		for (String[] kind : PLAYED) {
			// Each PLAYED entry expects the string in its second column: the Json extra's vcname,
			// a space, then the RESTYPE extra.
			assertEquals(kind[1], played(tap(main, kind[0], BANNER)));
		}
		Intent video = tap(main, "视频", BANNER);
		assertEquals(VideoDetailActivity.class.getName(), screen(video));
		assertEquals(600, video.getIntExtra("ADVID", 0));
		Intent news = tap(main, "新闻", BANNER);
		assertEquals(NewsInformationActivity.class.getName(), screen(news));
		assertEquals("http://app.tt.portal.example/donews_contentpage_82000.htm?id=210001", news.getStringExtra("CONTENT"));

		// the audiobook banner opens its advert's first book in place of the list
		Activity books = Host.start(tap(main, "听书", BANNER));
		assertEquals(AudioBooksDetailActivity.class, books.getClass());
		Host.idle();
		Intent book = shadowOf(books).getNextStartedActivity();
		assertEquals(AudioBooksInformationActivity.class.getName(), screen(book));
		assertEquals(70001, book.getIntExtra("BOOKRESID", 0));
		assertEquals("听书 70001", book.getStringExtra("BOOKNAME"));
		assertTrue(books.isFinishing());
	}

	private static String played(Intent play) {
		assertEquals(ResPlayActivity.class.getName(), screen(play));
		// Fails unless the intent targets ResPlayActivity. It then joins the Json's vcname with
		// RESTYPE (0 when absent), so a single comparison covers both.
		return ((Json) play.getSerializableExtra("JSON")).getVcname() + " " + play.getIntExtra("RESTYPE", 0);
	}

	@Test
	public void itemsOpenTheirResource() throws Exception {
		for (String[] kind : PLAYED) {
			assertEquals(kind[2], played(tap(main, kind[0], ITEM)));
		}
		// The movie screen is actually started, so its title and the URL its WebView loads are
		// checked, not only the intent.
		Activity movie = Host.start(tap(main, "电影", ITEM));
		assertEquals("电影 4001", ((TextView) movie.findViewById(R.id.toptitleText)).getText().toString());
		assertEquals("http://v4.app.portal.example/play/movie_4001.htm",
				shadowOf((WebView) movie.findViewById(R.id.webview_plyer)).getLastLoadedUrl());

		Json video = (Json) tap(main, "视频", ITEM).getSerializableExtra("JSON");
		// Only the prefix is compared because more query parameters follow appkey. The URL itself
		// is the assertion message, so a failure shows it.
		assertTrue(video.getVcresurl(), video.getVcresurl().startsWith(
				"http://v4.app.portal.example/play/video_6001.htm?typeid=6001&type=class&pos=0&resid=6001&appkey=80000&"));
		Intent book = tap(main, "听书", ITEM);
		assertEquals(AudioBooksInformationActivity.class.getName(), screen(book));
		assertEquals(7001, book.getIntExtra("BOOKRESID", 0));
		assertEquals("听书 7001", book.getStringExtra("BOOKNAME"));

		Activity news = Host.start(tap(main, "新闻", ITEM));
		assertEquals(NewsInformationActivity.class, news.getClass());
		assertTrue(shadowOf((WebView) news.findViewById(R.id.webview_plyer)).getLastLoadedUrl()
				.startsWith("http://app.tt.portal.example/donews_contentpage_82000.htm?id=21001&appkey=80000&"));
	}

	@Test
	public void dotsOpenTheCategoryPageOnce() throws Exception {
		Intent page = tap(main, "电视剧", DOTS);
		assertEquals(ResPlayWithUrlActivity.class.getName(), screen(page));
		assertEquals("http://service.portal.example/pages/tv.html", page.getStringExtra("RESURL"));
		// A second pop returns null, which shows the dots tap started exactly one screen.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("http://service.portal.example/pages/cinema.html", tap(main, "院线", DOTS).getStringExtra("RESURL"));
	}

	@Test
	public void aCategoryWithOneEntryShowsOneItemRowInARecycledView() throws Exception {
		ListView list = main.findViewById(R.id.home_listView);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Position 1 is the second category. Trimming its list to one entry leaves that row with
		// only its first line.
		HomeJson one = (HomeJson) rows.getItem(1);
		one.setList(one.getList().subList(0, 1));
		View view = rows.getView(1, rows.getView(0, null, list), list);
		assertEquals(one.getList().get(0).getVcname(), ((TextView) view.findViewById(R.id.main_listView_title_1)).getText().toString());
		assertEquals(View.GONE, view.findViewById(R.id.line_2).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.line_3).getVisibility());
		assertEquals(View.VISIBLE, rows.getView(0, view, list).findViewById(R.id.line_3).getVisibility());
	}
}
