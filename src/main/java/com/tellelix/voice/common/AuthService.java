/*
 * Service that, on every start request, launches a new CheckTimeOutUtils run with this service as
 * context; it refuses binding and asks not to be restarted if the process is killed.
 */
package com.tellelix.voice.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tellelix.voice.utils.CheckTimeOutUtils;

/**
 * 后台检查登录票据是否超时
 */
public class AuthService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new CheckTimeOutUtils(this).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
