/*
 * Robolectric tests that open an audiobook's page from the home list, start the player from an
 * episode and check that the player screen, the playback service and its foreground notification
 * stay in step. Playback runs on Robolectric's simulated MediaPlayer, and setUp registers eleven
 * 3-second episodes. The app's startService calls do not reach the service by themselves. serve()
 * takes them off the shadow application's queue and delivers each one to a single
 * MusicPlayerService built from the first command. So every click, seek or timer advance must be
 * followed by serve() before the screen is asserted, and notification() needs that first serve()
 * to have run.
 */
package com.tellelix.voice.ui.meapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tellelix.voice.Host;
import com.tellelix.voice.R;
import com.tellelix.voice.ui.main.MainActivity;
import com.tellelix.voice.ui.music.MusicPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static com.tellelix.voice.ui.adapter.HomeListViewAdapterTest.ITEM;
import static com.tellelix.voice.ui.adapter.HomeListViewAdapterTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Mp3PlayerActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity main;
	/**
	 * Null until serve() sees the first command for the player service; after that it holds the
	 * one service instance that receives every later command.
	 */
	private ServiceController<MusicPlayerService> service;
	/**
	 * Incremented for each delivered command, so every onStartCommand gets a fresh start id,
	 * starting at 1.
	 */
	private int startId;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		// the 11 episodes the server lists for book 7001, 3 s each
		for (int i = 1; i <= 11; i++) {
			// The URLs are "7001" followed by a two-digit episode number, so i = 2 gives
			// 700102.wav and i = 11 gives 700111.wav. MediaInfo(3000, 0) gives each episode a
			// duration of 3000 ms and no preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://music.portal.example/file/7001" + (i < 10 ? "0" : "") + i + ".wav"),
					new ShadowMediaPlayer.MediaInfo(3000, 0));
		}
		main = (MainActivity) Host.launch();
	}

	/** The book page of the home list's first audiobook. */
	private Activity bookPage() throws Exception {
		Activity book = Host.start(tap(main, "听书", ITEM));
		Host.idle();
		return book;
	}

	/** Does what the system does with the app's startService calls for the player service, then runs the looper. */
	private void serve() throws InterruptedException {
		Host.idle();
		Intent command;
		// getNextStartedService removes the intent it returns, so the loop ends once the queue is
		// empty. Idling after each command lets any services that the command started in turn be
		// picked up in the same loop.
		while ((command = shadowOf(app).getNextStartedService()) != null) {
			if (command.getComponent().getClassName().equals(MusicPlayerService.class.getName())) {
				// The service is created only once, as the system would do, which is what lets the
				// later test expect exactly one call-state receiver across all commands.
				if (service == null) {
					service = Robolectric.buildService(MusicPlayerService.class, command).create();
				}
				service.withIntent(command).startCommand(0, ++startId);
			}
			Host.idle();
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void bookPageShowsTheBookAndPlaysTheTappedEpisode() throws Exception {
		Activity book = bookPage();
		assertEquals("听书 7001 主播11 作者1 11 5 18万人收听", text(book, R.id.audio_book_name) + " " + text(book, R.id.audio_book_audioauthor)
				+ " " + text(book, R.id.audio_book_author) + " " + text(book, R.id.audio_book_number) + " "
				+ text(book, R.id.audio_book_class) + " " + text(book, R.id.audio_book_popularity));
		assertEquals(2.5f, ((RatingBar) book.findViewById(R.id.ratingBar)).getRating(), 0);
		String memo = text(book, R.id.audiobook_memo);
		assertTrue(memo, memo.startsWith("《听书 7001》") && memo.endsWith("...") && memo.length() == 53);
		book.findViewById(R.id.layout_book_memo).performClick();
		assertTrue(text(book, R.id.audiobook_memo).endsWith("的精彩世界。"));
		book.findViewById(R.id.layout_book_memo).performClick();
		assertEquals(memo, text(book, R.id.audiobook_memo));

		// list header, book header, then the episodes
		ListView episodes = book.findViewById(R.id.audiabook_listview);
		// The two header rows come first, so episode n sits at list position n + 1. The count also
		// includes one row after the eleven episodes.
		assertEquals(2 + 11 + 1, episodes.getCount());
		// Child views are indexed from the first visible row, so position 3, which is episode 2,
		// is turned into a child index.
		View second = episodes.getChildAt(3 - episodes.getFirstVisiblePosition());
		assertEquals("听书 7001 第2集", ((TextView) second.findViewById(R.id.section_name)).getText().toString());
		// Position 1 is the book header; tapping it must start no activity.
		episodes.performItemClick(episodes.getChildAt(1 - episodes.getFirstVisiblePosition()), 1, 0);
		assertNull(shadowOf(book).getNextStartedActivity());
		episodes.performItemClick(second, 3, 0);

		Activity player = Host.start(shadowOf(book).getNextStartedActivity());
		serve();
		assertEquals("听书 7001 第2集 听书 7001 第2集 作者1 00:00 00:03", text(player, R.id.toptitleText) + " " + text(player, R.id.mp3_resname)
				+ " " + text(player, R.id.mp3_authorname) + " " + text(player, R.id.progress_time) + " " + text(player, R.id.durtion_time));
		// The seek bar counts milliseconds, so one second of playback shows as 1000.
		Host.idleFor(1000);
		assertEquals("00:01", text(player, R.id.progress_time));
		assertEquals(1000, ((SeekBar) player.findViewById(R.id.seekBar)).getProgress());
		// at the episode's end the next one plays
		Host.idleFor(2000);
		serve();
		assertEquals("听书 7001 第3集", text(player, R.id.mp3_resname));
		assertEquals("听书 7001 第3集", ((TextView) notification().findViewById(R.id.title)).getText().toString());
	}

	/** The service's notification as the status bar shows it. */
	private View notification() {
		// Inflates the RemoteViews of the last foreground notification into a throwaway parent so
		// that its views can be read and clicked. service must already be set by serve().
		return shadowOf(service.get()).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
	}

	private static boolean shows(Activity activity, int id, int drawable) {
		// Each load of a drawable gives a new object, but loads of the same resource share a
		// ConstantState, so comparing those states tells which icon is shown.
		return ((ImageView) activity.findViewById(id)).getDrawable().getConstantState() == activity.getDrawable(drawable).getConstantState();
	}

	@Test
	public void playerControlsAndNotificationButtonsDriveTheService() throws Exception {
		Activity book = bookPage();
		ListView episodes = book.findViewById(R.id.audiabook_listview);
		// Position 2 is episode 1, the first row after the two headers.
		episodes.performItemClick(null, 2, 0);
		Activity player = Host.start(shadowOf(book).getNextStartedActivity());
		serve();
		assertTrue(shows(player, R.id.mp3_player_play, R.drawable.player_pause));

		player.findViewById(R.id.mp3_player_play).performClick();
		serve();
		assertTrue(shows(player, R.id.mp3_player_play, R.drawable.player_play));
		// While paused, a further second of looper time leaves the progress at 00:00.
		Host.idleFor(1000);
		assertEquals("00:00", text(player, R.id.progress_time));
		player.findViewById(R.id.mp3_player_play).performClick();
		serve();
		assertTrue(shows(player, R.id.mp3_player_play, R.drawable.player_pause));

		SeekBar seekBar = player.findViewById(R.id.seekBar);
		// The listener is called directly with fromUser = true, which simulates the user dragging
		// the bar to 1000 ms.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 1000, true);
		serve();
		Host.idleFor(1000);
		// a second after the drag to 1 s the service reports about 2 s
		assertEquals(2000, seekBar.getProgress(), 50);
		assertEquals("00:01", text(player, R.id.progress_time));

		// "Last" from episode 1 wraps around to the final episode, 11, and "next" from 11 wraps
		// back to 1.
		player.findViewById(R.id.mp3_player_last).performClick();
		serve();
		assertEquals("听书 7001 第11集", text(player, R.id.mp3_resname));
		player.findViewById(R.id.mp3_player_next).performClick();
		serve();
		assertEquals("听书 7001 第1集", text(player, R.id.mp3_resname));

		notification().findViewById(R.id.iv_next).performClick();
		serve();
		assertEquals("听书 7001 第2集", text(player, R.id.mp3_resname));
		notification().findViewById(R.id.iv_previous).performClick();
		serve();
		assertEquals("听书 7001 第1集", text(player, R.id.mp3_resname));
		notification().findViewById(R.id.iv_pause).performClick();
		serve();
		assertTrue(shows(player, R.id.mp3_player_play, R.drawable.player_play));
		// Close must both finish the player screen and stop the service.
		notification().findViewById(R.id.iv_close).performClick();
		serve();
		assertTrue(player.isFinishing());
		assertEquals(MusicPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// one call-state receiver for all the commands; a restart by the system brings no command; none left once destroyed
		assertEquals(1, callReceivers());
		// A null intent is what the service gets when the system restarts it. After this call,
		// destroy must still leave no call-state receiver registered.
		service.get().onStartCommand(null, 0, ++startId);
		service.destroy();
		assertEquals(0, callReceivers());
	}

	private int callReceivers() {
		// Counts the receivers currently registered in the application that would match a
		// phone-state broadcast.
		return shadowOf(app).getReceiversForIntent(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)).size();
	}
}
