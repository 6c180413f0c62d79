// Stand-in for xUtils 2 HttpException: a failed request (its status line, or the cause).
package com.lidroid.xutils.exception;

/**
 * No error code is kept here, while the xUtils 2 HttpException also gives one through
 * getExceptionCode.
 */
public class HttpException extends Exception {

	/** internal: an I/O or other failure; the message is cause.toString() */
	public HttpException(Throwable cause) {
		super(cause.toString(), cause);
	}

	/** internal: a reply with a non-2xx status */
	public HttpException(String msg) {
		super(msg);
	}
}
