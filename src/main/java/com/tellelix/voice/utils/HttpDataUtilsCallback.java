package com.tellelix.voice.utils;

/**
 * 						HttpDataUtils 接口回调函数
 *
 *
 * @param <T>
 */
public abstract class HttpDataUtilsCallback<T> {
	/**
	 * getJsonFromNet calls exactly one of these per request.
	 */
	public abstract void onConnectFaild(String result);					//网络连接错误

	public abstract void onGetFaildDataSuccess(String result);			//服务器错误

	public abstract void onGetTrueDataSuccess(String result);			//正确接收到数据
}
