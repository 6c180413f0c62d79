/*
 * Hands out one shared xUtils HttpUtils instance, created on first use, and resets its socket
 * timeout on every call.
 */
package com.tellelix.voice.utils;

import com.lidroid.xutils.HttpUtils;

/**
 * HttpUtils工厂
 *
 */
public class SingletonFactory {

    /**
     * xUitils 单例
     */
    private static HttpUtils http = null;

    /**
     * 获取HttpUtils单例
     */
    public static HttpUtils getInstance(int... time) {
        if (null == http) {
            http = new HttpUtils();
        }

        // Only a single argument of exactly 15000 or 5000 is used; no argument, several arguments
        // or any other value such as 3000 gives 10000. The instance is shared, so the last
        // caller's timeout applies to every user.
        if (time.length == 1 && time[0] == 15000) {
            http.configSoTimeout(15000);
        } else if (time.length == 1 && time[0] == 5000) {
            http.configSoTimeout(5000);
        } else {
            http.configSoTimeout(10000);
        }
        return http;
    }
}
