// Stand-in for iFlytek MSC SpeechUtility: keeps the init parameters, nothing else.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechUtility {
	private final Map<String, String> params = new HashMap<>();

	public static SpeechUtility createUtility(Context context, String params) {
		SpeechUtility u = new SpeechUtility();
		for (String p : params.split(",")) {
			int i = p.indexOf('=');
			u.params.put(i < 0 ? p : p.substring(0, i), i < 0 ? "" : p.substring(i + 1));
		}
		return u;
	}
}
