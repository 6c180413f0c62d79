/*
 * Reminder database access: createDBHelper binds a helper to the fixed file "alarm_db", and delete
 * removes the row with a given id using a bound parameter.
 */
package com.tellelix.voice.ui.alarm.sqlite;

import android.content.Context;

/**
 * 提醒数据库的操作
 */
public class SQLiteUtils {

	public static DatabaseHelper createDBHelper(Context context) {
		return new DatabaseHelper(context, "alarm_db");
	}

	/**
	 * 删除该 id 的提醒，没有这一行时什么也不做
	 */
	public void delete(DatabaseHelper dbHelper, int id) {
		dbHelper.getWritableDatabase().delete("alarm", "id=?", new String[]{String.valueOf(id)});
	}
}
