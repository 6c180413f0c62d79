// Stand-in for xUtils 2 ResponseInfo: the result handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

/**
 * Only the result is kept here, while xUtils 2 also gives the status code and headers.
 */
public class ResponseInfo<T> {
	public final T result;

	/** internal: made by HttpUtils */
	public ResponseInfo(T result) {
		this.result = result;
	}
}
