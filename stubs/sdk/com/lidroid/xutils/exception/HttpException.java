// Stand-in for xUtils 2 HttpException: a failed request (status code, or the cause).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private int exceptionCode;

	/** internal: an I/O or other failure; the message is cause.toString() */
	public HttpException(Throwable cause) {
		super(cause.toString(), cause);
	}

	/** internal: a reply with a non-2xx status */
	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
