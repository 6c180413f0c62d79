/*
 * Keeps one process-wide SQLite database holding two history tables: "history" stores each History
 * serialized to JSON together with its request text and create_at, and "all_history" stores plain
 * strings ordered by a millisecond id. Alongside the database it keeps an in-memory stack of
 * request strings (querys) and a cursor (currentPosition) that insertHistory pushes onto and
 * getPreviousBeResponse steps back through, deleting the newer entry as it goes. getInstance opens
 * the database lazily through the application context; destoryInstance closes it, and the next
 * getInstance opens a fresh one with an empty query stack.
 */
package com.tellelix.voice.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.common.YuyApplication;
import com.tellelix.voice.common.model.History;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SQLiteManager {
    /**
     * Null until the first getInstance or initializeInstance call, and again after
     * destoryInstance.
     */
    private static SQLiteManager sqliteManager;
    private SQLiteDatabase sqliteDatabase;
    /**
     * Request strings inserted during this instance's life, oldest first; it is not reloaded from
     * the database, so it starts empty after every initialization.
     */
    public List<String> querys;
    /**
     * Index into querys of the entry getPreviousBeResponse steps back from; it can go below zero,
     * after which lookups return null.
     */
    private int currentPosition;

    public static void destoryInstance() {
        BaseUtil.doURLLog("SqliteManager", "destory sqlite database");
        if (sqliteManager != null) {
            sqliteManager.sqliteDatabase.close();
            sqliteManager = null;
        }
    }

    public static SQLiteManager getInstance() {
        if (sqliteManager == null) {
            initializeInstance(YuyApplication.AppContext);
        }
        return sqliteManager;
    }

    public static void initializeInstance(Context context) {
        if (sqliteManager == null) {
            BaseUtil.doURLLog("SqliteManager", "initialize sqlite database");
            sqliteManager = new SQLiteManager();
            sqliteManager.sqliteDatabase = context.openOrCreateDatabase("voice.db",
                    Context.MODE_PRIVATE, null);
            // Both tables use "if not exists", so repeated initialization keeps existing rows.
            sqliteManager.createTable("history");
            sqliteManager.createTable2("all_history");
            // 旧版本存的是 appkey 的资源编号（每次编译可能不同），改存 appkey 本身
            for (String table : new String[]{"history", "all_history"})
                sqliteManager.sqliteDatabase.execSQL("update " + table + " set appkey=? where appkey<>?",
                        new Object[]{Constants.APPKEY, Constants.APPKEY});
            sqliteManager.querys = new ArrayList<>();
        }
    }

    private void createTable(String tableName) {
        BaseUtil.doURLLog("SqliteManager", "create table: " + tableName);
        // Every column except id is declared text, so create_at is stored and compared as text
        // even though History.createAt is passed in as a number.
        String sql = String.format("create table if not exists %s (%s integer primary key, %s text, %s text, %s text, %s text)",
                tableName, "id", "request", "appkey", "create_at", "content");
        sqliteManager.sqliteDatabase.execSQL(sql);
    }

    private void createTable2(String tableName) {
        BaseUtil.doURLLog("SqliteManager", "create table: " + tableName);
        String sql = String.format("create table if not exists %s (%s integer primary key, %s text, %s text)",
                tableName, "id", "content", "appkey");
        sqliteManager.sqliteDatabase.execSQL(sql);
    }

    /**
     * Rows come back in no defined order, so callers that take element 0 get whichever matching
     * row SQLite returns first.
     */
    private <T> List<T> getAllInstances(String request, String tableName, Class<T> tClass) {
        List<T> list = new ArrayList<>();
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s=?",
                "content", tableName, "request");
        Cursor cursor = sqliteDatabase.rawQuery(sql, new
                String[]{request});
        while (cursor.moveToNext()) {
            String content = cursor.getString(cursor.getColumnIndex("content"));
            T t = new Gson().fromJson(content, tClass);
            list.add(t);
        }
        cursor.close();
        BaseUtil.doURLLog("SqliteManager", "instance: " + tClass.getSimpleName() +
                " userId=" + request + " return=" + list.size());
        return list;
    }

    private <T> List<T> getInstances(String request, String tableName, Class<T> tClass, int
            limit, int offset) {
        List<T> list = new ArrayList<>();
        // limit and offset are formatted into the SQL, so getHistories(req, 10, 20) reads the
        // third page of ten, newest create_at first.
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s=? order by " +
                        "create_at desc limit %d offset %d",
                "content", tableName, "request", limit, offset);
        Cursor cursor = sqliteDatabase.rawQuery(sql, new
                String[]{request});
        while (cursor.moveToNext()) {
            String content = cursor.getString(cursor.getColumnIndex("content"));
            T t = new Gson().fromJson(content, tClass);
            list.add(t);
        }
        cursor.close();
        BaseUtil.doURLLog("SqliteManager", "instance: " + tClass.getSimpleName()
                + " userId=" + request + " return=" + list.size());
        return list;
    }

    //删除
    public void deleteHistory(long createAt) {
        // Deletes every history row with this create_at, not only one, and ignores the appkey
        // column.
        sqliteDatabase.delete("history", "create_at=?", new
                String[]{String.valueOf(createAt)});
    }

    /**
     * Clears all history rows saved under the current APPKEY, which after the update at
     * initialization covers every row.
     */
    public void deleteHistoryByAppkey() {
        sqliteDatabase.delete("history", "appkey=?", new
                String[]{Constants.APPKEY});
    }

    //删除all_history表格中内容
    public void deleteHistoryByContent(String content) {
        sqliteDatabase.delete("all_history", "content=?", new
                String[]{String.valueOf(content)});
    }

    public List<History> getAllHistories(String request) {
        return getAllInstances(request, "history", History.class);
    }

    //all_history表格中内容查找
    public List<String> getAllHistories() {
        List<String> list = new ArrayList<>();
        // Newest first, because id is the insertion time in milliseconds from insertHistory2.
        String sql = String.format(Locale.getDefault(), "select * from %s where appkey=?" +
                " order by id desc", "all_history");
        Cursor cursor = sqliteDatabase.rawQuery(sql
                , new String[]{Constants.APPKEY});
        while (cursor.moveToNext()) {
            String content = cursor.getString
                    (cursor.getColumnIndex("content"));
            list.add(content);
        }
        cursor.close();
        return list;
    }

    public List<History> getHistories(String request, int limit, int offset) {
        return getInstances(request, "history", History.class, limit, offset);
    }

    public void insertHistory(final History history) {
        BaseUtil.doURLLog("wwwwwwwwwwwwwwwwwwwwwwww", "");
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", history.id);
        contentValues.put("request", history.request);
        contentValues.put("appkey", Constants.APPKEY);
        contentValues.put("create_at", history.createAt);
        // The full object is stored as JSON so getAllInstances can rebuild it with Gson.fromJson;
        // request and create_at are copied into their own columns only for filtering, sorting and
        // deletion.
        contentValues.put("content", new Gson().toJson(history));
        sqliteDatabase.insert("history", null, contentValues);
        querys.add(history.request);
        // Each insert moves the cursor to the newest entry, so getPreviousBeResponse always starts
        // from the latest request.
        currentPosition = querys.size() - 1;
    }

    //插入all_history表格中
    public void insertHistory2(String content) {
        BaseUtil.doURLLog("qqqqqqqqqqqqqqqqqqqqqqqq", "");
        ContentValues contentValues = new ContentValues();
        // The id is the current time in milliseconds; two inserts within the same millisecond
        // collide on the primary key, and the second insert then fails.
        contentValues.put("id", new Date().getTime());
        contentValues.put("content", content);
        contentValues.put("appkey", Constants.APPKEY);
        sqliteDatabase.insert("all_history", null, contentValues);
    }

    public History getPreviousBeResponse() {
        // Example: with querys [a, b, c] and currentPosition 2, the cursor moves to 1 and
        // getContentAt(1) returns b's History, deleting c's row and leaving querys [a, b].
        int i = currentPosition - 1;
        currentPosition = i;
        BaseUtil.doURLLog("querys=========", "" + querys.size());
        BaseUtil.doURLLog("i=========", "" + i);
        return getContentAt(i);
    }

    /**
     * Out-of-range positions, including negative ones, return null and change nothing.
     */
    public History getContentAt(int position) {
        History history = null;
        if (position >= 0 && position < querys.size()) {
            Gson gson = new Gson();
            List<History> list = SQLiteManager.getInstance().getAllHistories
                    (SQLiteManager.getInstance().querys.get(position));
            if (list.size() > 0) {
                BaseUtil.doURLLog("List<History> list======", gson.toJson
                        (list.get(0)));
                history = list.get(0);
                // Also drops the entry after position, so stepping back consumes the newer
                // request; this expects position + 1 to be a valid index, as it is after
                // insertHistory has set the cursor to the last entry.
                List<History> listRemove = SQLiteManager.getInstance(
                ).getAllHistories(SQLiteManager.getInstance().querys.get
                        (position + 1));// 删除
                if (listRemove.size() > 0) {
                    SQLiteManager.getInstance().deleteHistory(listRemove
                            .get(0).createAt);
                }
                querys.remove(position + 1);
            }
        }
        return history;
    }
}
