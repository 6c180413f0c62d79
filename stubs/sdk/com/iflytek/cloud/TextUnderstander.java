// Stand-in for iFlytek MSC TextUnderstander: offline keyword semantics (rules in Nlu).
package com.iflytek.cloud;

import android.content.Context;

public class TextUnderstander extends Engine {
	private boolean understanding;

	private TextUnderstander(InitListener listener) {
		super(listener);
	}

	public static TextUnderstander createTextUnderstander(Context context, InitListener listener) {
		return new TextUnderstander(listener);
	}

	public int understandText(String text, TextUnderstanderListener l) {
		String json = Nlu.understand(text);
		understanding = true;
		post(() -> {
			understanding = false;
			l.onResult(new UnderstanderResult(json));
		}, 0);
		// This returns success every time, and nothing here calls onError, whereas the iFlytek
		// service can report failure through its return code and onError.
		return 0;
	}

	public boolean isUnderstanding() {
		return understanding;
	}

	public void cancel() {
		drop();
		understanding = false;
	}
}
