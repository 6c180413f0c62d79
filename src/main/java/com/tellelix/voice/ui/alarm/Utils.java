/*
 * Shared, process-wide list of reminders, each a map with "content" and "alarmtime". Callers
 * change the list directly and call sort() to put the latest first.
 */
package com.tellelix.voice.ui.alarm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 进程内共用的提醒列表，每项含 "content" 和 "alarmtime"
 */
public class Utils {
	private static final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	public static ArrayList<HashMap<String, String>> getList() {
		return list;
	}

	/**
	 * 按时间从晚到早排序（与数据库读取的 alarmtime desc 一致）
	 */
	public static void sort() {
		Collections.sort(list, new Comparator<HashMap<String, String>>() {
			@Override
			public int compare(HashMap<String, String> a, HashMap<String, String> b) {
				// Comparing strings gives time order only because the format is zero-padded with
				// the largest field first. Every map must contain alarmtime, or this throws.
				return b.get("alarmtime").compareTo(a.get("alarmtime"));
			}
		});
	}
}
