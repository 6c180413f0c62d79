/*
 * Plays one audio file at a time in a foreground service driven by started-service intents, whose
 * action strings select play, seek, toggle, stop or pause. playMusic prepares the shared
 * MediaPlayer asynchronously. Once it is prepared, the handler broadcasts the duration, the
 * seek-bar maximum and then the current position every second until stopplay clears those
 * messages. Each state change rebuilds the foreground notification through setNotification and
 * announces itself with a broadcast such as voice_pause or voice_setplay, so listeners of those
 * actions stay in step. A phone-state receiver pauses playback during a call and resumes it
 * afterwards only if the call caused the pause.
 */
package com.tellelix.voice.ui.music;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.tellelix.voice.R;
import com.tellelix.voice.common.model.Media;
import com.tellelix.voice.ui.main.MainActivity;

public class MusicPlayerService extends Service {
    private MediaPlayer mediaPlayer;
    private RemoteViews rv;
    /**
     * Singer and song name are cached from the current Media so that later notification rebuilds
     * (toggle, pause, call handling) can reuse them without the Media object.
     */
    private String name;
    private String title;
    /**
     * These are the message codes handled by the handler below.
     */
    private static final int UPDATE_PROGRESS = 1;
    private static final int SET_DURATION = 2;
    private static final int SET_SEEKBAR_MAX = 3;
    /**
     * Set to true only when a call pauses music that was actually playing, so that the idle state
     * can tell a call pause apart from a user pause.
     */
    private boolean isPlay_Call = false;

    /**
     * A single field is reused for every outgoing broadcast from commands, the handler and
     * playback callbacks.
     */
    private Intent intent;
    private PhoneStateReceiver phoneStateReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 系统重启服务时 intent 为 null，没有要执行的命令
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // 注册电话状态广播接收器
        if (phoneStateReceiver == null) {
            phoneStateReceiver = new PhoneStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            registerReceiver(phoneStateReceiver, intentFilter);
        }

        // The action string selects the command. An unrecognised action does nothing beyond the
        // receiver registration above.
        if (intent.getAction().equals("voice_play")) {
            try {
                // Any exception from the cast or from playMusic (for example an unreadable path in
                // setDataSource) is caught and printed, so the command fails without stopping the
                // service.
                Media media = (Media) intent.getSerializableExtra("voice_media");
                playMusic(media);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent.getAction().equals("voice_changed")) {
            if (mediaPlayer != null) {
                // The seek target is in milliseconds. A missing extra defaults to 0, which seeks
                // to the start of the track.
                mediaPlayer.seekTo(intent.getIntExtra("voice_seekbarprogress", 0));
            }
        } else if (intent.getAction().equals("voice_clickplay")) {
            // Notification type 1 shows the play icon for the paused state, and type 2 shows the
            // pause icon for the playing state.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    setNotification(title, name, 1);
                    this.intent = new Intent("voice_pause");
                    sendBroadcast(this.intent);
                } else {
                    mediaPlayer.start();
                    setNotification(title, name, 2);
                    this.intent = new Intent("voice_setplay");
                    sendBroadcast(this.intent);
                }
            }
        } else if (intent.getAction().equals("voice_stopplay")) {
            stopplay();
        } else if (intent.getAction().equals("voice_pausePlay")) {
            if (mediaPlayer != null) {
                // pausePlay does not check for null itself, so this guard is required.
                pausePlay();
            }
        }
        // The default sticky return lets the system restart a killed service with a null intent,
        // which is handled at the top.
        return super.onStartCommand(intent, flags, startId);
    }

    private void pausePlay() {
        mediaPlayer.pause();
        setNotification(title, name, 1);
        intent = new Intent("voice_pause");
        sendBroadcast(intent);
    }

    /**
     * Pending messages are removed first so that the self-repeating progress update cannot run
     * against a released player. The field is nulled so that the next playMusic builds a fresh
     * player. stopForeground(true) also removes the notification.
     */
    private void stopplay() {
        handler.removeMessages(UPDATE_PROGRESS);
        handler.removeMessages(SET_DURATION);
        handler.removeMessages(SET_SEEKBAR_MAX);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopForeground(true);
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the service, so
     * messages run on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    intent = new Intent("voice_seekbarprogress");
                    intent.putExtra("voice_seekbarprogress", mediaPlayer.getCurrentPosition());
                    sendBroadcast(intent);
                    // UPDATE_PROGRESS reposts itself every 1000 ms, forming a loop that only
                    // stopplay breaks.
                    handler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
                    break;
                case SET_DURATION:
                    intent = new Intent("voice_setduration");
                    // Duration and seek-bar maximum carry the same getDuration value in
                    // milliseconds, sent under two different actions.
                    intent.putExtra("voice_duration", mediaPlayer.getDuration());
                    sendBroadcast(intent);
                    break;
                case SET_SEEKBAR_MAX:
                    intent = new Intent("voice_seekbarmaxprogress");
                    intent.putExtra("voice_seekbarmaxprogress", mediaPlayer.getDuration());
                    sendBroadcast(intent);
                    break;
                default:
                    break;
            }
        }
    };

    private void playMusic(Media media) throws Exception {
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        // reset returns a reused player to the idle state, so setDataSource is legal even while
        // another track is playing.
        mediaPlayer.reset();
        String resPath = media.getPath();
        mediaPlayer.setDataSource(resPath);
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only after asynchronous preparation. The three messages are
                // queued in order: duration, maximum, then the first progress update.
                mp.start();
                handler.sendEmptyMessage(SET_DURATION);
                handler.sendEmptyMessage(SET_SEEKBAR_MAX);
                handler.sendEmptyMessage(UPDATE_PROGRESS);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                int current = mp.getCurrentPosition();
                // Completion is acted on only when the reported position is non-zero. A looping
                // player restarts, and any other player broadcasts the same next-song action as
                // the notification's next button.
                if (current != 0) {
                    if (mp.isLooping()) {
                        mp.start();
                    } else {
                        intent = new Intent("voice_playNextSong");
                        sendBroadcast(intent);
                    }
                }
            }
        });
        title = media.getSongname();
        name = media.getSingername();
        // The notification shows the pause icon as soon as the track is queued, before preparation
        // finishes.
        setNotification(title, name, 2);
    }

    /**
     * The RemoteViews and notification are rebuilt on every call. Type 1 shows the play icon and
     * any other value shows the pause icon. The ticker reads, for example, "Song-Singer".
     */
    private void setNotification(String title, String name, int type) {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv = new RemoteViews(getPackageName(), R.layout.music_player_notification_layout);
        Notification notification = new Notification();
        notification.icon = R.drawable.logo;
        notification.tickerText = title + "-" + name;
        notification.contentIntent = pi;
        notification.contentView = rv;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        rv.setTextViewText(R.id.title, title);
        rv.setTextColor(R.id.title, getResources().getColor(R.color.white));
        rv.setTextViewText(R.id.text, name);
        rv.setTextColor(R.id.text, getResources().getColor(R.color.white));

        //上一首
        Intent last = new Intent("voice_playLastSong");
        // All button PendingIntents use request code 0 but differ by action, so each button gets
        // its own broadcast.
        PendingIntent lastPIntent = PendingIntent.getBroadcast(this, 0, last, 0);
        rv.setOnClickPendingIntent(R.id.iv_previous, lastPIntent);

        //设置播放和暂停按钮
        if (type == 1) {
            rv.setImageViewResource(R.id.iv_pause, R.drawable.btn_play_normal);
        } else {
            rv.setImageViewResource(R.id.iv_pause, R.drawable.btn_pause_normal);
        }
        Intent pOrp = new Intent("voice_pauseOrplay");
        PendingIntent pausePIntent = PendingIntent.getBroadcast(this, 0, pOrp, 0);
        rv.setOnClickPendingIntent(R.id.iv_pause, pausePIntent);

        //下一首
        Intent next = new Intent("voice_playNextSong");
        PendingIntent nextPIntent = PendingIntent.getBroadcast(this, 0, next, 0);
        rv.setOnClickPendingIntent(R.id.iv_next, nextPIntent);

        //关闭
        Intent close = new Intent("voice_musicclose");
        PendingIntent closePIntent = PendingIntent.getBroadcast(this, 0, close, 0);
        rv.setOnClickPendingIntent(R.id.iv_close, closePIntent);

        // Reusing id 1 replaces the existing foreground notification instead of adding another
        // one.
        startForeground(1, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping here releases the player and cancels the progress loop before the receiver is
        // removed.
        stopplay();
        if (phoneStateReceiver != null) {
            unregisterReceiver(phoneStateReceiver);
        }
    }

    /**
     * 电话状态广播接收器
     */

    class PhoneStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                TelephonyManager mTelManager = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);

                switch (mTelManager.getCallState()) {
                    case TelephonyManager.CALL_STATE_IDLE:      // 无任何状态时
                        if (mediaPlayer != null) {

                            // Playback resumes only if a call caused the pause. A pause made by
                            // the user leaves isPlay_Call false, so the music stays paused.
                            if (!mediaPlayer.isPlaying() && isPlay_Call) {
                                mediaPlayer.start();
                                isPlay_Call = false;

                                mediaPlayer.start();
                                setNotification(title, name, 2);
                                // Here intent refers to the onReceive parameter, which shadows the
                                // service field.
                                intent = new Intent("voice_setplay");
                                sendBroadcast(intent);

                            }
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:   // 接起电话时
                    case TelephonyManager.CALL_STATE_RINGING: //来电时
                        if (mediaPlayer != null) {
                            // Ringing followed by off-hook reaches this point twice. The second
                            // time, the player is already paused, so the flag set the first time
                            // is kept.
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                                isPlay_Call = true;

                                setNotification(title, name, 1);
                                intent = new Intent("voice_pause");
                                sendBroadcast(intent);
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
