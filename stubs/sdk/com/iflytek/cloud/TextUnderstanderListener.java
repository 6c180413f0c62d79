// Stand-in for iFlytek MSC TextUnderstanderListener: semantic result callbacks.
package com.iflytek.cloud;

public interface TextUnderstanderListener {
	void onResult(UnderstanderResult result);

	void onError(SpeechError error);
}
