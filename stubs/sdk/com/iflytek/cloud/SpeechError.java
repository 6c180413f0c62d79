// Stand-in for iFlytek MSC SpeechError: a code with its description.
package com.iflytek.cloud;

public class SpeechError {
	private final int code;
	private final String desc;

	SpeechError(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? desc + "(错误码:" + code + ")" : desc;
	}
}
