// Stand-in for xUtils 2 RequestParams: POST body parameters (urlencoded, or multipart when a File is given).
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {
	private final List<Map.Entry<String, Object>> params = new ArrayList<>();

	public void addBodyParameter(String name, String value) {
		params.add(new SimpleEntry<>(name, value));
	}

	public void addBodyParameter(String name, File file) {
		params.add(new SimpleEntry<>(name, file));
	}

	/** internal: the POST body HttpUtils sends */
	public HttpEntity entity() {
		if (params.stream().noneMatch(p -> p.getValue() instanceof File)) {
			List<NameValuePair> form = new ArrayList<>();
			for (Map.Entry<String, Object> p : params) {
				form.add(new BasicNameValuePair(p.getKey(), (String) p.getValue()));
			}
			return new UrlEncodedFormEntity(form, StandardCharsets.UTF_8);
		}
		MultipartEntityBuilder b = MultipartEntityBuilder.create();
		ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
		for (Map.Entry<String, Object> p : params) {
			if (p.getValue() instanceof File) {
				b.addBinaryBody(p.getKey(), (File) p.getValue());
			} else {
				b.addTextBody(p.getKey(), (String) p.getValue(), text);
			}
		}
		return b.build();
	}
}
