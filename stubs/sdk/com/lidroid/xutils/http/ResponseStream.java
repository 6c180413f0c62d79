// Stand-in for xUtils 2 ResponseStream: the body HttpUtils.sendSync read.
package com.lidroid.xutils.http;

import java.io.IOException;

public class ResponseStream {
	private final String body;

	/** internal: made by HttpUtils */
	public ResponseStream(String body) {
		this.body = body;
	}

	/**
	 * Hands back the body that was already read and never throws, while xUtils 2 reads the stream
	 * here.
	 */
	public String readString() throws IOException {
		return body;
	}
}
