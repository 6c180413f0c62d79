// Stand-in for xUtils 2 HttpRequest: only holds the HttpMethod enum.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/**
	 * Only GET and POST are defined, while the xUtils 2 enum also has PUT, DELETE and others.
	 */
	public enum HttpMethod { GET, POST }
}
