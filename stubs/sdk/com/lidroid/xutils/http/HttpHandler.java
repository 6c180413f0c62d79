// Stand-in for xUtils 2 HttpHandler: the handle HttpUtils returns; nothing is called on it.
package com.lidroid.xutils.http;

/**
 * The body is empty, so this handle cannot cancel its request, unlike xUtils 2.
 */
public class HttpHandler<T> {
}
