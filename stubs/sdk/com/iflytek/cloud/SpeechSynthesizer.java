// Stand-in for iFlytek MSC SpeechSynthesizer: offline, records what it is asked to speak (100 ms per character).
package com.iflytek.cloud;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SpeechSynthesizer extends Engine {
	private static final List<String> spoken = new ArrayList<>();
	private static String voice;
	private boolean speaking, destroyed;
	private int gen;
	private SynthesizerListener current;

	private SpeechSynthesizer(InitListener listener) {
		super(listener);
	}

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		return new SpeechSynthesizer(listener);
	}

	public int startSpeaking(String text, SynthesizerListener l) {
		if (destroyed) {
			return 1004;
		}
		if (text == null || text.isEmpty()) {
			return 1003;
		}
		stopSpeaking();
		spoken.add(text);
		voice = params.getOrDefault(SpeechConstant.VOICE_NAME, "xiaoyan");
		speaking = true;
		current = l;
		int g = ++gen, n = text.length();
		post(l::onSpeakBegin, 0);
		// onBufferProgress is never called, and progress is reported only once, at 100%; the
		// iFlytek SDK reports buffering and playback progress as it goes.
		post(() -> {
			l.onSpeakProgress(100, 0, n);
			end(g, l);
		}, 100L * n);
		return 0;
	}

	private void end(int g, SynthesizerListener l) {
		if (g == gen) {
			speaking = false;
		}
		l.onCompleted(null);
	}

	public boolean isSpeaking() {
		return speaking;
	}

	public void stopSpeaking() {
		if (speaking) {
			drop();
			int g = gen;
			SynthesizerListener l = current;
			post(() -> end(g, l), 0);
		}
	}

	public boolean destroy() {
		drop();
		speaking = false;
		destroyed = true;
		return true;
	}

	/** inspect：所有合成过的文本 */
	public static List<String> spokenTexts() {
		return new ArrayList<>(spoken);
	}

	/** inspect：最后一次合成用的发音人 */
	public static String lastVoice() {
		return voice;
	}

	/** hook：清空记录 */
	public static void clearSpoken() {
		spoken.clear();
		voice = null;
	}
}
