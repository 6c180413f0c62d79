// Stand-in for iFlytek MSC SpeechRecognizer: offline, hears the text given to hear(String).
package com.iflytek.cloud;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class SpeechRecognizer extends Engine {
	private static String heard;
	private boolean listening;

	private SpeechRecognizer(InitListener listener) {
		super(listener);
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		return new SpeechRecognizer(listener);
	}

	/** hook：下一次 startListening 听到的话（只用一次），null 或空白则清除 */
	public static void hear(String utterance) {
		heard = utterance == null || utterance.isBlank() ? null : utterance;
	}

	/**
	 * ASR_AUDIO_PATH is ignored and no recording is written, unlike the iFlytek SDK, which saves
	 * the captured audio to that path.
	 */
	public int startListening(RecognizerListener l) {
		if (listening) {
			return 1002;
		}
		listening = true;
		String u = heard;
		heard = null;
		if (u == null) {
			post(() -> {
				listening = false;
				l.onError(new SpeechError(1001, "没有检测到语音"));
			}, Long.parseLong(params.getOrDefault(SpeechConstant.VAD_BOS, "4000")));
			return 0;
		}
		post(l::onBeginOfSpeech, 0);
		u.codePoints().limit(3).forEach(c -> post(() -> l.onVolumeChanged(5 + c % 25), 0));
		post(() -> {
			listening = false;
			l.onEndOfSpeech();
		}, 0);
		String r1 = result(1, false, u.split("(?<=\\G..)"));
		String r2 = "0".equals(params.get(SpeechConstant.ASR_PTT)) ? result(2, true) : result(2, true, "。");
		post(() -> l.onResult(new RecognizerResult(r1), false), 0);
		post(() -> l.onResult(new RecognizerResult(r2), true), 0);
		return 0;
	}

	public void stopListening() {
		drop();
		listening = false;
	}

	public boolean isListening() {
		return listening;
	}

	/** 听写结果 JSON：每个词一个 ws 项 */
	private static String result(int sn, boolean last, String... words) {
		JsonArray ws = new JsonArray();
		for (String w : words) {
			JsonObject cw = new JsonObject();
			cw.addProperty("sc", 0);
			cw.addProperty("w", w);
			JsonObject e = new JsonObject();
			e.addProperty("bg", 0);
			e.add("cw", new JsonArray());
			e.getAsJsonArray("cw").add(cw);
			ws.add(e);
		}
		JsonObject r = new JsonObject();
		r.addProperty("sn", sn);
		r.addProperty("ls", last);
		r.add("ws", ws);
		return r.toString();
	}
}
