// Stand-in helper for the iFlytek MSC engines: parameters and callbacks posted on the main looper.
package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

abstract class Engine {
	final Map<String, String> params = new HashMap<>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Init always reports 0 (success) here, unlike the iFlytek SDK, where onInit can carry an
	 * error code.
	 */
	Engine(InitListener listener) {
		if (listener != null) {
			handler.post(() -> listener.onInit(0));
		}
	}

	public boolean setParameter(String key, String value) {
		if (value != null) {
			params.put(key, value);
		} else if (SpeechConstant.PARAMS.equals(key)) {
			params.clear();
		} else {
			params.remove(key);
		}
		return true;
	}

	void post(Runnable r, long delay) {
		handler.postDelayed(r, this, delay);
	}

	public boolean destroy() {
		drop();
		return true;
	}

	/** 丢弃本引擎尚未执行的回调 */
	void drop() {
		handler.removeCallbacksAndMessages(this);
	}
}
