// Stand-in for xUtils 2 HttpUtils: real HTTP on Apache HttpClient 4.5, callbacks on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpUtils {
	private static final AtomicInteger IN_FLIGHT = new AtomicInteger();
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "HttpUtils");
		t.setDaemon(true);
		return t;
	});

	private final DefaultHttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager());

	public HttpUtils() {
		// a proxy in the parameter "http.route.default-proxy" wins, else the JVM's current ProxySelector
		client.setRoutePlanner(new SystemDefaultRoutePlanner(null));
		configTimeout(10000);
		configSoTimeout(10000);
	}

	public HttpUtils configTimeout(int ms) {
		HttpParams p = client.getParams();
		HttpConnectionParams.setConnectionTimeout(p, ms);
		HttpClientParams.setConnectionManagerTimeout(p, ms);
		return this;
	}

	public HttpUtils configSoTimeout(int ms) {
		HttpConnectionParams.setSoTimeout(client.getParams(), ms);
		return this;
	}

	/** kept only: there is no response cache */
	public HttpUtils configHttpCacheSize(int size) {
		return this;
	}

	public HttpClient getHttpClient() {
		return client;
	}

	/** inspect: send/download calls whose last callback has not run yet */
	public static int inFlight() {
		return IN_FLIGHT.get();
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	@SuppressWarnings("unchecked")
	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		IN_FLIGHT.incrementAndGet();
		POOL.execute(() -> {
			try {
				ResponseInfo<T> info = new ResponseInfo<>((T) execute(method, url, params));
				done(() -> callBack.onSuccess(info));
			} catch (HttpException e) {
				done(() -> callBack.onFailure(e, e.getMessage()));
			}
		});
		// The handler is created apart from the pooled task and has no link to the request; in
		// xUtils the returned handler is the running task itself.
		return new HttpHandler<>();
	}

	public ResponseStream sendSync(HttpMethod method, String url) throws HttpException {
		return new ResponseStream(execute(method, url, null));
	}

	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
		IN_FLIGHT.incrementAndGet();
		POOL.execute(() -> {
			File file = new File(target);
			try {
				file.getParentFile().mkdirs();
				HttpResponse r = client.execute(new HttpGet(escape(url)));
				check(r);
				HttpEntity e = r.getEntity();
				long total = e.getContentLength();
				long current = 0;
				post(() -> callBack.onLoading(total, 0, false));
				try (InputStream in = e.getContent(); OutputStream out = new FileOutputStream(file)) {
					byte[] buf = new byte[8192];
					for (int n; (n = in.readNBytes(buf, 0, buf.length)) > 0; ) {
						out.write(buf, 0, n);
						long c = current += n;
						// onLoading is posted for every chunk read, unlike xUtils, which limits
						// these calls to the callback's rate.
						post(() -> callBack.onLoading(total, c, false));
					}
				}
				done(() -> callBack.onSuccess(new ResponseInfo<>(file)));
			} catch (Exception ex) {
				file.delete();
				HttpException he = ex instanceof HttpException ? (HttpException) ex : new HttpException(ex);
				done(() -> callBack.onFailure(he, he.getMessage()));
			}
		});
		return new HttpHandler<>();
	}

	/** Runs the request on the calling thread; the body of a 2xx reply, else HttpException. */
	private String execute(HttpMethod method, String url, RequestParams params) throws HttpException {
		try {
			HttpUriRequest req;
			// Any method other than POST is sent as GET here; xUtils sends the method it was
			// given, such as PUT or DELETE.
			if (method == HttpMethod.POST) {
				HttpPost post = new HttpPost(escape(url));
				if (params != null) {
					post.setEntity(params.entity());
				}
				req = post;
			} else {
				req = new HttpGet(escape(url));
			}
			HttpResponse r = client.execute(req);
			String body = r.getEntity() == null ? "" : EntityUtils.toString(r.getEntity(), StandardCharsets.UTF_8);
			check(r);
			return body;
		} catch (HttpException e) {
			throw e;
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

	/** Non-2xx → HttpException "HTTP <code> <reason>"; the entity is consumed first. */
	private static void check(HttpResponse r) throws Exception {
		int code = r.getStatusLine().getStatusCode();
		if (code / 100 != 2) {
			EntityUtils.consume(r.getEntity());
			throw new HttpException("HTTP " + code + " " + r.getStatusLine().getReasonPhrase());
		}
	}

	/** Percent-encodes (UTF-8) what may not stand in a URI; everything else stays as given. */
	private static String escape(String url) {
		StringBuilder sb = new StringBuilder();
		url.codePoints().forEach(cp -> {
			if (cp <= ' ' || cp >= 0x7f || "\"<>\\^`{|}".indexOf(cp) >= 0) {
				for (byte b : new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8)) {
					sb.append('%').append(String.format("%02X", b & 0xff));
				}
			} else {
				sb.appendCodePoint(cp);
			}
		});
		return sb.toString();
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** Posts the last callback of a call; inFlight drops once it has run. */
	private static void done(Runnable r) {
		post(() -> {
			try {
				r.run();
			} finally {
				IN_FLIGHT.decrementAndGet();
			}
		});
	}
}
