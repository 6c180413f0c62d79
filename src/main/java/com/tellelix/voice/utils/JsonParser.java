/*
 * Joins the first candidate word of every segment in a dictation result into one string. Any parse
 * error, such as a missing ws or cw field, makes it return "" instead of partial text.
 */
package com.tellelix.voice.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析讯飞听写结果
 */
public class JsonParser {

	/**
	 * 拼接 ws[i].cw[0].w，出错返回 ""
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			return "";
		}
		return text.toString();
	}
}
