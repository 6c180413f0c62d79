/*
 * SQLite helper for the reminder table at schema version 1. onCreate builds the table with an
 * autoincrement id. Any version change drops and recreates the table, so all stored reminders are
 * lost.
 */
package com.tellelix.voice.ui.alarm.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 提醒数据库：表 alarm(id, content, alarmtime)
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE alarm (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, alarmtime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS alarm");
		onCreate(db);
	}
}
