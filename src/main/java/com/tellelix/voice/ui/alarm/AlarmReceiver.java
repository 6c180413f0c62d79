/*
 * Turns a due reminder broadcast into a notification. It carries the app logo, the alert title,
 * the intent's content and alarmtime text, and the bundled alarm sound, and it cancels itself when
 * tapped.
 */
package com.tellelix.voice.ui.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tellelix.voice.R;

/**
 * 提醒到点：发一条通知
 */
public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Incremented per notification so each reminder gets its own id and does not replace earlier
	 * ones; it starts again at 0 in a new process.
	 */
	private static int notifyId = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.logo)
				.setContentTitle(context.getString(R.string.alertName))
				.setContentText(intent.getStringExtra("content") + "  " + intent.getStringExtra("alarmtime"))
				.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.alarm))
				.setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(notifyId++, notification);
	}
}
