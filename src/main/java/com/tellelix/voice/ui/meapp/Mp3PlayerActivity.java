/*
 * Episode player screen. It decodes a Gson JSON list of Media from the "mediadatas" extra, picks
 * the starting index, and drives MusicPlayerService by sending action intents through
 * startService. Broadcasts from the service update the duration, seek bar and play/pause icon, or
 * ask the screen to move to the next or previous episode or to close. onDestroy unregisters the
 * receiver and sends a stop, so playback ends with the screen.
 */
package com.tellelix.voice.ui.meapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tellelix.voice.R;
import com.tellelix.voice.common.SysApplication;
import com.tellelix.voice.common.model.Media;
import com.tellelix.voice.ui.music.MusicPlayerService;
import com.tellelix.voice.utils.BaseUtil;

import java.util.List;

/**
 * 听书的分集播放器，通过 MusicPlayerService 播放
 */
@ContentView(R.layout.mp3_player_layout)
public class Mp3PlayerActivity extends Activity {
	@ViewInject(R.id.toptitleText)
	TextView toptitleText;
	@ViewInject(R.id.mp3_player_icon)
	ImageView mp3_player_icon;
	@ViewInject(R.id.mp3_resname)
	TextView mp3_resname;
	@ViewInject(R.id.mp3_authorname)
	TextView mp3_authorname;
	@ViewInject(R.id.seekBar)
	SeekBar seekBar;
	@ViewInject(R.id.progress_time)
	TextView progress_time;
	@ViewInject(R.id.durtion_time)
	TextView durtion_time;
	@ViewInject(R.id.mp3_player_play)
	ImageView mp3_player_play;
	/**
	 * Fixed after onCreate; after the clamp there, m_windex always stays within its bounds.
	 */
	private List<Media> m_wmedias;
	private int m_windex;
	/**
	 * The same default cover is used while loading, for a missing URL and when loading fails.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_book)
			.showImageForEmptyUri(R.drawable.default_book)
			.showImageOnFail(R.drawable.default_book)
			.build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recorded so that SysApplication.exit() can finish this screen.
		SysApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("voice_setduration");
		filter.addAction("voice_seekbarmaxprogress");
		filter.addAction("voice_seekbarprogress");
		filter.addAction("voice_pause");
		filter.addAction("voice_setplay");
		filter.addAction("voice_playNextSong");
		filter.addAction("voice_playLastSong");
		filter.addAction("voice_pauseOrplay");
		filter.addAction("voice_musicclose");
		// Registered before the early-finish checks, so the unregister in onDestroy always has a
		// matching registration.
		registerReceiver(receiver, filter);
		try {
			// Malformed JSON is logged and leaves m_wmedias null, which the next check treats like
			// an empty list.
			m_wmedias = new Gson().fromJson(getIntent().getStringExtra("mediadatas"),
					new TypeToken<List<Media>>() {}.getType());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if (m_wmedias == null || m_wmedias.isEmpty()) {
			finish();
			return;
		}
		// The key is read as "postion", so senders must use exactly that spelling.
		m_windex = getIntent().getIntExtra("postion", 0);
		// 点到列表头或尾时位置不在列表内，从第一集开始
		if (m_windex < 0 || m_windex >= m_wmedias.size()) {
			m_windex = 0;
		}
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
				// Only user drags are forwarded. Otherwise the setProgress calls made for the
				// service's own updates would echo back as seek commands.
				if (fromUser) {
					Intent intent = command("voice_changed");
					intent.putExtra("voice_seekbarprogress", progress);
					startService(intent);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar s) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar s) {
			}
		});
		play();
	}

	/**
	 * Every command goes to the same service, and the action string alone selects the operation.
	 */
	private Intent command(String action) {
		return new Intent(this, MusicPlayerService.class).setAction(action);
	}

	/**
	 * Resets progress, times and the icon before the service reports real values, so figures from
	 * the previous episode never linger.
	 */
	private void play() {
		Media media = m_wmedias.get(m_windex);
		toptitleText.setText(media.getSongname());
		mp3_resname.setText(media.getSongname());
		mp3_authorname.setText(media.getSingername());
		ImageLoader.getInstance().displayImage(media.getSongpic(), mp3_player_icon, options);
		seekBar.setProgress(0);
		progress_time.setText(BaseUtil.formatSecondTime(0));
		durtion_time.setText(BaseUtil.formatSecondTime(0));
		mp3_player_play.setImageResource(R.drawable.player_pause);
		Intent intent = command("voice_play");
		// Media is Serializable, so the whole entry travels in the intent.
		intent.putExtra("voice_media", media);
		startService(intent);
	}

	// 到两头时循环
	private void next() {
		// Wraps past the end: with 5 episodes, index 4 becomes (4+1)%5 = 0.
		m_windex = (m_windex + 1) % m_wmedias.size();
		play();
	}

	private void last() {
		// Adding the size before the modulo keeps the result non-negative: with 5 episodes, index
		// 0 becomes (0+5-1)%5 = 4.
		m_windex = (m_windex + m_wmedias.size() - 1) % m_wmedias.size();
		play();
	}

	@OnClick({R.id.sidebtnlay, R.id.mp3_player_last, R.id.mp3_player_play, R.id.mp3_player_next})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.sidebtnlay:
			finish();
			break;
		case R.id.mp3_player_last:
			last();
			break;
		case R.id.mp3_player_play:
			// The service decides whether to pause or resume; the icon changes only when it
			// broadcasts "voice_pause" or "voice_setplay".
			startService(command("voice_clickplay"));
			break;
		case R.id.mp3_player_next:
			next();
			break;
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only actions in the registered filter arrive here. Missing extras in the branches
			// below default to 0.
			if (action.equals("voice_setduration")) {
				durtion_time.setText(BaseUtil.formatSecondTime(intent.getIntExtra("voice_duration", 0)));
			} else if (action.equals("voice_seekbarmaxprogress")) {
				// Max and progress come from the service in the same unit, so the bar shows
				// progress as a share of max.
				seekBar.setMax(intent.getIntExtra("voice_seekbarmaxprogress", 0));
			} else if (action.equals("voice_seekbarprogress")) {
				int progress = intent.getIntExtra("voice_seekbarprogress", 0);
				seekBar.setProgress(progress);
				progress_time.setText(BaseUtil.formatSecondTime(progress));
			} else if (action.equals("voice_pause")) {
				mp3_player_play.setImageResource(R.drawable.player_play);
			} else if (action.equals("voice_setplay")) {
				mp3_player_play.setImageResource(R.drawable.player_pause);
			} else if (action.equals("voice_playNextSong")) {
				// Service-driven next and previous use the same wrap-around as the buttons.
				next();
			} else if (action.equals("voice_playLastSong")) {
				last();
			} else if (action.equals("voice_pauseOrplay")) {
				startService(command("voice_clickplay"));
			} else if (action.equals("voice_musicclose")) {
				// Stops the service directly instead of waiting for onDestroy, then closes the
				// screen.
				stopService(command("voice_stopplay"));
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering before the stop request means no broadcast sent while the service winds
		// down reaches this destroyed screen.
		unregisterReceiver(receiver);
		stopService(command("voice_stopplay"));
	}
}
