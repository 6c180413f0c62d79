/*
 * Wraps SharedPreferences access. Writes take strings of the form key&&value, which put splits.
 * Each call uses one editor and one commit, so a list of pairs is stored in a single write.
 */
package com.tellelix.voice.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * SharedPreferences 读写，写入项格式为 "key&&value"
 */
public class SPUtils {

	public static SharedPreferences getInstance(Context context, String name, int mode) {
		return context.getSharedPreferences(name, mode);
	}

	public static String getSharedPreferences(SharedPreferences spfs, String key, String def) {
		return spfs.getString(key, def);
	}

	public static void setSharedPreferences(SharedPreferences spfs, String keyValue) {
		SharedPreferences.Editor editor = spfs.edit();
		put(editor, keyValue);
		editor.commit();
	}

	public static void setSharedPreferences(SharedPreferences spfs, List<String> keyValues) {
		SharedPreferences.Editor editor = spfs.edit();
		for (String keyValue : keyValues) {
			put(editor, keyValue);
		}
		// The whole list goes through one commit, which writes synchronously before returning.
		editor.commit();
	}

	public static void removeSharedPreferences(SharedPreferences spfs, List<String> keys) {
		SharedPreferences.Editor editor = spfs.edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.commit();
	}

	/** 在第一个 "&&" 处拆分为键和值，没有 "&&" 则忽略 */
	private static void put(SharedPreferences.Editor editor, String keyValue) {
		int i = keyValue.indexOf("&&");
		if (i >= 0) {
			// The split is at the first &&, so a&&b&&c stores key a with value b&&c. An entry
			// without && is dropped without any notice.
			editor.putString(keyValue.substring(0, i), keyValue.substring(i + 2));
		}
	}
}
