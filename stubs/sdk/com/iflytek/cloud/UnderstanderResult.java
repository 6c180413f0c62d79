// Stand-in for iFlytek MSC UnderstanderResult: one semantic JSON string.
package com.iflytek.cloud;

public class UnderstanderResult {
	private final String json;

	UnderstanderResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
