// Stand-in for iFlytek MSC RecognizerResult: one dictation JSON string.
package com.iflytek.cloud;

public class RecognizerResult {
	private final String json;

	RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
