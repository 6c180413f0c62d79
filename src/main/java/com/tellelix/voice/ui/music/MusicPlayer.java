/*
 * Runs a music panel inside a host Activity and sends playback commands to MusicPlayerService
 * through one reused Intent, setting its action and extras before each startService call. On
 * construction it looks up the panel views, attaches click listeners and registers a broadcast
 * receiver for the voice_* actions. A voice_showplaylocal or voice_showplaynet broadcast shows the
 * panel, builds the playlist and calls startPlay. startPlay takes the current song either from an
 * HTTP lookup or from the scanned local list, sends voice_play and fills in the title, artist,
 * cover and times. The previous and next buttons, and broadcasts from the service, move
 * mp3_list_position and call startPlay again. The owner must call onStopReceiver to unregister the
 * receiver.
 */
package com.tellelix.voice.ui.music;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tellelix.voice.R;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.common.model.Media;
import com.tellelix.voice.common.model.MusicBean;
import com.tellelix.voice.ui.main.YuyUtils;
import com.tellelix.voice.utils.BaseUtil;
import com.tellelix.voice.utils.HttpDataUtils;
import com.tellelix.voice.utils.HttpDataUtilsCallback;
import com.tellelix.voice.utils.MusicUtils;
import com.tellelix.voice.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicPlayer {
	private ImageView iv_songicon, btn_close, btn_previous, btn_play, btn_pause,
			btn_next, logo_baidumusic, iv_shrink,iv_expand_right,iv_expand_up ;
	private TextView tv_songname, tv_artist, tv_baidumusictext, tv_currenttime,
			tv_totaltime;
	private SeekBar seekbar;
	private Media media;
	private LinearLayout ll_expand;
	private BitmapUtils bitmapUtils;
	private RelativeLayout rl_music,rl_music_info;

	private IntentFilter filter;

	/**
	 * Stays null until the first voice_showplay* broadcast assigns it. The local branch of
	 * startPlay and both next/previous methods read its size.
	 */
	private List<Media> musicList = null;
	/**
	 * Index of the current song. It points into musicList, and for network play also into
	 * YuyUtils.netMusicList.
	 */
	private int mp3_list_position = 0;
	private Animation animation,translateAnim;
	/**
	 * The single command Intent for the service. Extras put on it earlier (voice_media,
	 * voice_seekbarprogress) stay attached to later actions, because nothing removes them.
	 */
	private Intent intent;

	private YuyUtils mYuyUtils;
	
	/**
	 * Set to false when the user confirms the close dialog and back to true on each show
	 * broadcast. Only the network branch of startPlay checks it, so a song whose link arrives
	 * after a confirmed close is displayed but not sent to the service.
	 */
	private boolean isClose=true; //是主动关闭还是自动关闭

	private Activity activity;
	/**
	 * init looks up the panel views in the activity and registers the receiver at once, so the
	 * layout must already be set when this runs.
	 */
	public MusicPlayer(Activity activity){
		this.activity = activity;
		bitmapUtils = new BitmapUtils(activity, Constants.IMAGECACHEPATH);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_album);// 设置加载失败的图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_album);// 设置默认加载的图片
		init();
	}

	private void init() {
		// An explicit Intent to MusicPlayerService. Every method that talks to the service reuses
		// this same object.
		intent = new Intent(activity, MusicPlayerService.class);

		rl_music = (RelativeLayout) activity
				.findViewById(R.id.rl_music);

		iv_songicon = (ImageView) activity.findViewById(R.id.iv_songicon);

		tv_songname = (TextView) activity.findViewById(R.id.tv_songname);
		tv_artist = (TextView) activity.findViewById(R.id.tv_artist);

		btn_close = (ImageView) activity.findViewById(R.id.btn_close);

		btn_previous = (ImageView) activity.findViewById(R.id.btn_previous);

		btn_play = (ImageView) activity.findViewById(R.id.btn_play);

		btn_pause = (ImageView) activity.findViewById(R.id.btn_pause);

		btn_next = (ImageView)  activity.findViewById(R.id.btn_next);

		logo_baidumusic = (ImageView) activity
				.findViewById(R.id.logo_baidumusic);

		tv_baidumusictext = (TextView) activity
				.findViewById(R.id.tv_baidumusictext);

		seekbar = (SeekBar) activity.findViewById(R.id.seekbar);

		tv_currenttime = (TextView) activity.findViewById(R.id.tv_currenttime);

		tv_totaltime = (TextView) activity.findViewById(R.id.tv_totaltime);
		
		rl_music_info = (RelativeLayout) activity.findViewById(R.id.rl_music_info);
		iv_shrink = (ImageView) activity.findViewById(R.id.iv_shrink);
		iv_expand_right = (ImageView) activity.findViewById(R.id.iv_expand_right);
		ll_expand = (LinearLayout) activity.findViewById(R.id.ll_expand);
		iv_expand_up = (ImageView) activity.findViewById(R.id.iv_expand_up);
		
		// ClickListener holds no state and dispatches on the view id, so giving each view its own
		// instance behaves the same as sharing one.
		btn_close.setOnClickListener(new ClickListener());
		iv_shrink.setOnClickListener(new ClickListener());
		iv_expand_right.setOnClickListener(new ClickListener());
		btn_previous.setOnClickListener(new ClickListener());
		btn_play.setOnClickListener(new ClickListener());
		btn_pause.setOnClickListener(new ClickListener());
		btn_next.setOnClickListener(new ClickListener());

		// These are the only actions onReceive reacts to. The registration lasts until
		// onStopReceiver is called.
		filter = new IntentFilter();
		filter.addAction("voice_seekbarmaxprogress");
		filter.addAction("voice_seekbarprogress");
		filter.addAction("voice_setduration");
		filter.addAction("voice_playLastSong");
		filter.addAction("voice_playNextSong");
		filter.addAction("voice_pause");
		filter.addAction("voice_setplay");
		filter.addAction("voice_pauseOrplay");
		filter.addAction("voice_showplaylocal");
		filter.addAction("voice_showplaynet");
		filter.addAction("voice_musicclose");
		activity.registerReceiver(broadcastReceiver, filter);
		
		mYuyUtils = new YuyUtils();
	}
	
	/**
	 * The source depends on Constants.MUSICFROM. For "NET", it looks up the song id at
	 * mp3_list_position and waits for an asynchronous reply. Otherwise it plays
	 * musicList.get(mp3_list_position) right away. Both paths end by sending voice_play and
	 * resetting the time labels.
	 */
	public void startPlay(){
		// 判断是网络歌曲还是本地歌曲
		if (Constants.MUSICFROM.equals("NET")) {
			// 从网络获取播放地址
			String url = "http://ting.baidu.com/data/music/links?songIds="
					+ YuyUtils.netMusicList[mp3_list_position];
			BaseUtil.doURLLog("歌曲链接", url);
			// The request is asynchronous. Both failure callbacks are empty, so on a failed lookup
			// the panel keeps showing the previous song and no play command is sent.
			HttpDataUtils.getJsonFromNet(null, HttpRequest.HttpMethod.GET, url, null,
					new HttpDataUtilsCallback<String>() {

						@Override
						public void onConnectFaild(String result) {
						}

						@Override
						public void onGetFaildDataSuccess(String result) {
						}

						@Override
						public void onGetTrueDataSuccess(String result) {
							try {
								Gson gson = new Gson();
								JSONObject js = new JSONObject(result);
								JSONObject dataObj = js.getJSONObject("data");
								JSONArray ja = dataObj.getJSONArray("songList");
								// Only the first element of data.songList is used. If the array is
								// empty, get(0) throws a JSONException, which the catch below
								// logs.
								MusicBean bean = gson.fromJson(ja.get(0)
										.toString(), MusicBean.class);

								// The duration is given as 1. This passes the non-zero check below
								// and shows formatSecondTime(1) as the total until a
								// voice_setduration broadcast brings the real value and replaces
								// the listener.
								media = new Media(bean.getSongPicBig(), bean
										.getSongName(), bean.getArtistName(),
										1L, bean.getSongLink());
								BaseUtil.doURLLog("歌曲链接========",
										bean.getSongLink());
								
								media.setId((mp3_list_position));

								// 设置进度条
								if (media.getDuration() != 0) {
									// Maps the seek position to a time. For example, progress 50
									// of max 100 with duration 200 gives a ratio of 0.5 and shows
									// formatSecondTime(100). Only drags made by the user also send
									// voice_changed with the raw progress to the service.
									seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
												@Override
												public void onStopTrackingTouch(
														SeekBar seekBar) {
												}

												@Override
												public void onStartTrackingTouch(
														SeekBar seekBar) {
												}

												@Override
												public void onProgressChanged(
														SeekBar seekBar,
														int progress,
														boolean fromUser) {
													if (fromUser) {
														intent.setAction("voice_changed");
														intent.putExtra(
																"voice_seekbarprogress",
																progress);
														activity.startService(intent);
													}
													// The cast to float avoids integer division. Without
													// it, any progress below the max would give a ratio
													// of 0.
													float voice_progressDenominator = (float) progress
															/ seekBar.getMax();
													long voice_timeChanged = (long) (media
															.getDuration() * voice_progressDenominator);
													tv_currenttime
															.setText(BaseUtil
																	.formatSecondTime(voice_timeChanged));

												}
											});
								}

								intent.setAction("voice_play");
								intent.putExtra("voice_media", media);
								//判断是否是主动关闭
								if(isClose){
									activity.startService(intent);
								}
							
								// The button swap happens right away here. The service's
								// voice_pause and voice_setplay broadcasts swap the buttons again
								// later.
								btn_play.setVisibility(View.GONE);
								btn_pause.setVisibility(View.VISIBLE);
								bitmapUtils.display(iv_songicon,
										media.getSongpic());
								tv_songname.setText(media.getSongname());
								tv_artist.setText(media.getSingername());
								tv_currenttime.setText("00:00");
								tv_totaltime.setText(BaseUtil
										.formatSecondTime(media.getDuration()));
							} catch (JSONException e) {
								//JSON结构没有解析好
								BaseUtil.doURLLog("e   ============",
										e.toString());
								e.printStackTrace();
							}
						}
					});
		} else {
			// 没有扫描到歌曲，或记下的位置超出列表时，没有可播放的歌曲
			if (mp3_list_position >= musicList.size()) {
				return;
			}
			media = musicList.get(mp3_list_position);

			// 设置进度条
			if (media.getDuration() != 0) {
				seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {
							}

							@Override
							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {
								if (fromUser) {
									intent.setAction("voice_changed");
									intent.putExtra("voice_seekbarprogress",
											progress);
									activity.startService(intent);
								}
								float voice_progressDenominator = (float) progress
										/ seekBar.getMax();
								long voice_timeChanged = (long) (media
										.getDuration() * voice_progressDenominator);
								tv_currenttime.setText(BaseUtil
										.formatSecondTime(voice_timeChanged));
							}
						});
			}

			intent.setAction("voice_play");
			intent.putExtra("voice_media", media);
			// Unlike the network branch, this one starts the service without checking isClose.
			activity.startService(intent);

			btn_play.setVisibility(View.GONE);
			btn_pause.setVisibility(View.VISIBLE);
			bitmapUtils.display(iv_songicon, media.getSongpic());
			tv_songname.setText(media.getSongname());
			tv_artist.setText(media.getSingername());
			tv_currenttime.setText("00:00");
			tv_totaltime.setText(BaseUtil.formatSecondTime(media.getDuration()));
		}
	}
	
	/**
	 * Only sends voice_pausePlay. The play and pause buttons are swapped only when the receiver
	 * gets voice_pause.
	 */
	public void pasuePlay(){
		intent.setAction("voice_pausePlay");
		activity.startService(intent);//暂停播放
	}

	/**
	 * Dispatches on the view id. The seek bar is handled by the listeners that startPlay and the
	 * receiver install.
	 */
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Asks for confirmation before closing. Confirming stops the service, slides the panel
			// out and resets the seek bar. Cancel only dismisses the dialog, and tapping outside
			// it does not dismiss it.
			case R.id.btn_close:
				CustomDialog.Builder customBuilder = new CustomDialog.Builder(
						activity);
				customBuilder.setTitle("提示");
				customBuilder
						.setMessage(R.string.music_panel_close_msg)
						.setNegativeButton(activity.getString(R.string.music_cancle),
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton(activity.getString(R.string.music_confirm),
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Cleared before the service stops, so a network lookup
										// still in flight will not start playback again.
										isClose = false;
										onStopService();
										animation = AnimationUtils
												.loadAnimation(activity,
														R.anim.music_panel_exit_style);
										rl_music.startAnimation(animation);
										rl_music.setVisibility(View.GONE);
										seekbar.setProgress(0);
										dialog.dismiss();
									}
								});
				CustomDialog dialog = customBuilder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				break;
			case R.id.btn_previous:
				playLastSong();
				break;
			// The play and pause buttons send the same voice_clickplay action. Which button is
			// visible changes only through the voice_pause and voice_setplay broadcasts.
			case R.id.btn_play:
				intent.setAction("voice_clickplay");
				activity.startService(intent);
				break;
			case R.id.btn_pause:
				intent.setAction("voice_clickplay");
				activity.startService(intent);
				break;
			case R.id.btn_next:
				playNextSong();
				break;
			// Shows the details area at once, with no animation; only shrinking animates.
			case R.id.iv_expand_right://展开音乐详情
				rl_music_info.setVisibility(View.VISIBLE);
				iv_shrink.setVisibility(View.VISIBLE);
				iv_expand_right.setVisibility(View.GONE);
				break;
			case R.id.iv_shrink:
				translateAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_top_in); 
				rl_music_info.startAnimation(translateAnim);
				rl_music_info.setVisibility(View.GONE);		
				iv_shrink.setVisibility(View.GONE);	
				iv_expand_right.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Turns service broadcasts into panel updates and, for voice_showplay* and the next/previous
	 * actions, into new startPlay calls. onReceive's intent parameter hides the field, so the
	 * command Intent is reached through MusicPlayer.this.intent.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// This is a separate if, checked before the else-if chain. The duration arrives as an
			// int extra (default 0) and is widened to long. The new listener captures that value
			// and replaces the one set by startPlay.
			if (intent.getAction().equals("voice_setduration")) {
				final long duration = intent.getIntExtra("voice_duration", 0);
				tv_totaltime.setText(BaseUtil.formatSecondTime(duration));
				seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {
							}

							@Override
							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {
								if (fromUser) {
									MusicPlayer.this.intent
											.setAction("voice_changed");
									MusicPlayer.this.intent
											.putExtra("voice_seekbarprogress",
													progress);
									activity.startService(MusicPlayer.this.intent);
								}
								float progressDenominator = (float) progress
										/ seekbar.getMax();
								long timeChanged = (long) (duration * progressDenominator);
								tv_currenttime.setText(BaseUtil
										.formatSecondTime(timeChanged));
							}
						});
			}
			// Defaults to 100 if the extra is missing.
			if (intent.getAction().equals("voice_seekbarmaxprogress")) {
				seekbar.setMax(intent.getIntExtra("voice_seekbarmaxprogress",
						100));
			} else if (intent.getAction().equals("voice_seekbarprogress")) {
				seekbar.setProgress(intent.getIntExtra("voice_seekbarprogress",
						0));
			} else if (intent.getAction().equals("voice_playNextSong")) {
				playNextSong();
			} else if (intent.getAction().equals("voice_pause")) {
				btn_play.setVisibility(View.VISIBLE);
				btn_pause.setVisibility(View.GONE);
			} else if (intent.getAction().equals("voice_playLastSong")) {
				playLastSong();
			} else if (intent.getAction().equals("voice_setplay")) {
				btn_play.setVisibility(View.GONE);
				btn_pause.setVisibility(View.VISIBLE);
			} else if (intent.getAction().equals("voice_pauseOrplay")) {
				MusicPlayer.this.intent.setAction("voice_clickplay");
				activity.startService(MusicPlayer.this.intent);
			} else if (intent.getAction().equals("voice_showplaylocal")
					|| intent.getAction().equals("voice_showplaynet")) {
				// If the panel is already visible, the current playback is stopped and the panel
				// stays in place. Otherwise the panel slides in, with the logo and text chosen by
				// the source. In both cases the playlist is rebuilt and playback restarts.
				isClose = true;
				if (rl_music.getVisibility() == View.VISIBLE) {
					MusicPlayer.this.intent.setAction("voice_stopplay");
					activity.startService(MusicPlayer.this.intent);
				} else {
					animation = AnimationUtils.loadAnimation(activity,
							R.anim.music_panel_enter_style);
					if (intent.getAction().equals("voice_showplaylocal")) {
						logo_baidumusic
								.setImageResource(R.drawable.icon_baidumusic_local);
						tv_baidumusictext.setText("本机音乐");
					} else {
						logo_baidumusic
								.setImageResource(R.drawable.icon_baidumusic);
						tv_baidumusictext.setText("百度音乐");
					}
					rl_music.startAnimation(animation);
					rl_music.setVisibility(View.VISIBLE);
				}

				// 将音乐列表放入到列表中待播放
				if (!intent.getAction().equals("voice_showplaylocal")) {
					mp3_list_position = 0;
					musicList = new ArrayList<Media>();
					for (int i = 0; i < YuyUtils.netMusicList.length; i++) {
						Media myMedia = new Media(null, null, null, 1L, null);
						myMedia.setId(i);
						musicList.add(myMedia);
					}
				} else {
					// Resumes at YuyUtils.index unless it is -1, in which case playback starts
					// from the first song.
					if (YuyUtils.index == -1) {
						mp3_list_position = 0;
					} else {
						mp3_list_position = YuyUtils.index;
					}
					musicList = new ArrayList<Media>();
					// The list created on the line above is replaced at once by the scan result.
					musicList = MusicUtils.scanMusics(activity);
				}
				startPlay();
			} else if (intent.getAction().equals("voice_musicclose")) {
				onStopService();
				animation = AnimationUtils.loadAnimation(activity,
						R.anim.music_panel_exit_style);
				rl_music.startAnimation(animation);
				rl_music.setVisibility(View.GONE);
				seekbar.setProgress(0);
			}
		}
	};

	/**
	 * 
	 * 播放下一首
	 * 
	 */

	private void playNextSong() {
		// Wraps around, e.g. with 5 songs position 4 goes to 0. Exceptions thrown by startPlay,
		// such as one from starting the service, are caught and printed.
		if (mp3_list_position != -1) {
			// The bound comes from the current musicList. For network play that list has one entry
			// per netMusicList id.
			if (mp3_list_position == musicList.size() - 1) {
				mp3_list_position = 0;
				try {
					startPlay();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mp3_list_position++;
				try {
					startPlay();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 
	 * 播放上一首
	 * 
	 */
	private void playLastSong() {
		// Wraps backwards. For example, with 5 songs, position 0 goes to 4. Exceptions from
		// startPlay are caught and printed, as in playNextSong.
		if (mp3_list_position != -1) {
			if (mp3_list_position == 0) {
				mp3_list_position = musicList.size() - 1;
				try {
					startPlay();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mp3_list_position--;
				try {
					startPlay();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stops the service only. Hiding the panel is left to the callers that do it themselves.
	 */
	public void onStopService() {
		activity.stopService(intent);
	}

	/**
	 * Must be called once for the registration made in init. Android throws
	 * IllegalArgumentException when it is asked to unregister a receiver that is not registered.
	 */
	public void onStopReceiver() {
		activity.unregisterReceiver(broadcastReceiver);
	}

}
