/*
 * Sends a request through the shared client from SingletonFactory and sorts the reply into the
 * three HttpDataUtilsCallback outcomes. For users of rank 1, it first sets proxy host, port and
 * credentials from YuyApplication on that shared client. A successful reply with content also
 * stores the session cookie in Constants.COOKIE.
 */
package com.tellelix.voice.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.common.YuyApplication;
import com.tellelix.voice.common.model.UserInfo;

import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 									get上传相关的数据
 *
 *
 */
public class HttpDataUtils {
	private static HttpUtils http = SingletonFactory.getInstance();

	/**
	 * 												获取json
	 * @return
	 */
	public static HttpHandler<String> getJsonFromNet(final UserInfo userInfo, final HttpRequest.HttpMethod method, final String url,RequestParams params,final HttpDataUtilsCallback<String> dataCallBack){

		// The proxy and credentials are set on the shared client itself, not on this request
		// alone.
		if(userInfo != null && userInfo.getUserRank() == 1){
			BaseUtil.doURLLog("http.getHttpClient())==========", "进来了");
				((DefaultHttpClient)http.getHttpClient()).getCredentialsProvider()
				.setCredentials(new AuthScope(YuyApplication.host,YuyApplication.port), new UsernamePasswordCredentials(YuyApplication.username,YuyApplication.password));
				HttpHost proxy = new HttpHost(YuyApplication.host,
						YuyApplication.port);
				http.getHttpClient().getParams()
						.setParameter("http.route.default-proxy", proxy);
		}

		// The returned handler lets the caller cancel the request.
		HttpHandler<String> handle = http.send(method, url, params, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException error, String msg) {
				dataCallBack.onConnectFaild(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if( result != null){
					// Any reply containing the text "errorId" is treated as a server-side error,
					// whatever its other content.
					if(result.contains("errorId")){
						dataCallBack.onGetFaildDataSuccess(result);
					}else{

						//保存cookie
						DefaultHttpClient httpclient = (DefaultHttpClient)http.getHttpClient();
						List<Cookie> cookies = httpclient.getCookieStore().getCookies();
						BaseUtil.doURLLog("cookies", "cookies"+cookies.size());
						if (!cookies.isEmpty()) {
							// Walks the cookie list from last to first and overwrites
							// Constants.COOKIE on each match, so the earliest jsessionid in the
							// list wins; for example, from [JSESSIONID=a, x, jsessionid=b] it
							// visits b then a and keeps a.
							for (int i = cookies.size(); i > 0; i--) {
								Cookie cookie = cookies.get(i - 1);

								if (cookie.getName().equalsIgnoreCase("jsessionid")) {
									Constants.COOKIE = cookie;
								}

							}
						}

						dataCallBack.onGetTrueDataSuccess(result);

					}
				}else{
					// A null body is reported as a connection failure, with null passed as the
					// message.
					dataCallBack.onConnectFaild(result);
				}

			}

		});
		return handle;
	}
}
