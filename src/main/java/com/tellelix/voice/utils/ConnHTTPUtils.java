/*
 * Hands out one shared, lazily created HttpUtils. Each call resets its timeout: exactly one
 * argument equal to 15000 or 5000 selects that value, anything else selects 10000. It also turns
 * HTTP caching off.
 */
package com.tellelix.voice.utils;

import com.lidroid.xutils.HttpUtils;

/**
 * 			get请求超时设置
 *
 */
public class ConnHTTPUtils {

	public static final int DEFAULTTIMEOUT = 10000;
	public static final int LONGTIMEOUT = 15000;
	public static final int SHORTTIMEOUT = 5000;
	private static HttpUtils m_whttp = null;

	/**
	 * 									超时时间设置（毫秒为单位）
	 * @param timeout				5秒、10秒、15秒
	 * @return
	 */
	public static HttpUtils getInstance(int... timeout){
		if (m_whttp == null){
			m_whttp = new HttpUtils();
		}
		// The timeout is reapplied on every call, so the last caller's choice also affects any
		// request still using the shared client.
		if(timeout.length == 1 && timeout[0] == LONGTIMEOUT){
			m_whttp.configTimeout(LONGTIMEOUT);
		}else if(timeout.length == 1 && timeout[0] == SHORTTIMEOUT){
			m_whttp.configTimeout(SHORTTIMEOUT);
		}else{
			m_whttp.configTimeout(DEFAULTTIMEOUT);
		}
		//文件不缓存
		m_whttp.configHttpCacheSize(0);

		return m_whttp;
	}
}
