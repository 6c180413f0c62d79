/*
 * Edits one stored alarm. onCreate reads the alarm's text and its "yyyy-MM-dd HH:mm" time from the
 * launching intent, finds the matching row in the "alarm" table to learn its key, and sets five
 * wheels to that time. Wheel listeners keep the date and time fields in step with the wheels. On
 * confirm, onSave replaces the list entry and the table row, cancels the broadcast for the old row
 * key, and alertSet schedules a one-shot broadcast for the new row at the chosen minute. The back
 * and cancel buttons only finish the activity.
 */
package com.tellelix.voice.ui.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tellelix.voice.R;
import com.tellelix.voice.common.SysApplication;
import com.tellelix.voice.ui.alarm.sqlite.DatabaseHelper;
import com.tellelix.voice.ui.alarm.sqlite.SQLiteUtils;
import com.tellelix.voice.view.OnWheelChangedListener;
import com.tellelix.voice.view.OnWheelScrollListener;
import com.tellelix.voice.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 编辑闹钟
 */
public class AlarmEditActivity extends Activity {
    @ViewInject(R.id.toptitleText)
    private TextView toptitleText;
    @ViewInject(R.id.item_alarmanager_content)
    private EditText content_et;

    private String content;
    /**
     * Position of the edited entry in the shared list from Utils.getList(). onSave overwrites the
     * map at this position, which is 0 when the intent carries no "index" extra.
     */
    private int postion = 0;
    /**
     * Stays 0 if no row has both the same content and the same alarm time. onSave deletes this row
     * and uses the value as the request code of the alarm it cancels.
     */
    private int index = 0;// 数据库唯一标示
    private AlarmInfo alarmInfo;
    Calendar calendar = null;
    private String alarmtime = "";
    /**
     * Row id returned by the insert in addData. alertSet casts it to int and uses it as the new
     * alarm's request code, so addData must run first. SQLite returns -1 when the insert fails.
     */
    long alarm_id = 0;
    DatabaseHelper dbHelper = new DatabaseHelper(this, "alarm_db");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.ac_alarmanager_edit);
        ViewUtils.inject(this);
        toptitleText.setText(R.string.alarmAC_edit_title);

        alarmInfo = new AlarmInfo();
        alarmInfo.setAlarmtime(alarmtime);

        Intent intent = getIntent();
        this.content = intent.getStringExtra("content");
        this.alarmtime = intent.getStringExtra("alarmtime");
        this.postion = intent.getIntExtra("index", 0);

        // Scans every row in turn and stops at the first one whose content and alarmtime both
        // equal the intent extras, so with duplicates the earliest row the cursor returns wins.
        // getInt(0) reads that row's first column as the key.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("alarm", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String mtext = cursor.getString(cursor.getColumnIndex("content"));
            String mtime = cursor.getString(cursor
                    .getColumnIndex("alarmtime"));
            if (this.content.equals(mtext) && this.alarmtime.equals(mtime)) {
                this.index = cursor.getInt(0);
                break;
            }
        }
        cursor.close();
        db.close();

        // The original text and time are kept so that onSave can rebuild the old alarm's broadcast
        // intent after content and alarmtime are overwritten.
        tempContent = new String(this.content);
        tempAlerttime = new String(this.alarmtime);

        // The time string needs a space between date and time, '-' inside the date and ':' inside
        // the time, or the indexing below throws. date keeps a trailing space so that date + time
        // restores the same layout.
        String[] da = alarmtime.split(" ");
        final String[] dates = da[0].split("-");
        final String[] times = da[1].split(":");

        date = da[0] + " ";
        time = da[1];

        content_et.setText(content);
        content_et.setSelection(content.length());
        // Year
        final WheelView years = (WheelView) findViewById(R.id.year);
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(1900, 2100);

        years.setAdapter(yearAdapter);// 设置"年"的显示数据
        years.setVisibleItems(5);// 显示5行
        years.setLabel("年");// 添加文字

        // Month
        final WheelView months = (WheelView) findViewById(R.id.month);
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1, 12, "%02d");

        months.setAdapter(monthAdapter);
        months.setVisibleItems(5);
        months.setLabel("月");
        months.setCyclic(true);

        // Day
        final WheelView days = (WheelView) findViewById(R.id.day);
        // Days 29 to 31 are offered for every month. The listeners below move a day the chosen
        // month lacks to its last day, so 31 in a 30-day month becomes 30.
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(1, 31, "%02d");

        days.setAdapter(dayAdapter);
        days.setVisibleItems(5);
        days.setLabel("日");
        days.setCyclic(true);

        // 时
        final WheelView hours = (WheelView) findViewById(R.id.hour);
        NumericWheelAdapter hoursAdapter = new NumericWheelAdapter(0, 23,
                "%02d");
        hours.setAdapter(hoursAdapter);
        hours.setVisibleItems(5);
        hours.setLabel("时");
        hours.setCyclic(true);

        // 分
        final WheelView mins = (WheelView) findViewById(R.id.mins);
        NumericWheelAdapter minsAdapter = new NumericWheelAdapter(0, 59, "%02d");
        mins.setAdapter(minsAdapter);
        mins.setVisibleItems(5);
        mins.setLabel("分");
        mins.setCyclic(true);

        // Wheel items are zero-based offsets from each adapter's minimum: year item 0 is 1900,
        // month item 0 is month 1 and day item 0 is day 1. Hours and minutes start at 0, so their
        // item equals the value.
        years.setCurrentItem(Integer.parseInt(dates[0]) - 1900);
        months.setCurrentItem(Integer.parseInt(dates[1]) - 1);
        days.setCurrentItem(Integer.parseInt(dates[2]) - 1);
        hours.setCurrentItem(Integer.parseInt(times[0]));
        mins.setCurrentItem(Integer.parseInt(times[1]));

        // Rebuilds date and time from the wheels after each change. Changes that arrive while a
        // drag is running (timeScrolled) are skipped and left to onScrollingFinished.
        OnWheelChangedListener listener = new OnWheelChangedListener() {

            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!timeScrolled) {
                    timeChanged = true;
                    // The day is adjusted before the wheels are read, so the date string uses the
                    // day the day wheel shows after a month or year change.
                    ReminderEditActivity.keepDayInMonth(years, months, days);
                    String month = months.getCurrentItem() + 1 + "";
                    String day = days.getCurrentItem() + 1 + "";

                    String hour = hours.getCurrentItem() + "";
                    String min = mins.getCurrentItem() + "";

                    // Values below 10 get a leading zero to match the stored layout. For example,
                    // month item 2 gives "3", which is padded to "03".
                    if ((months.getCurrentItem() + 1) < 10) {
                        month = "0" + month;
                    }
                    if ((days.getCurrentItem() + 1) < 10) {
                        day = "0" + day;
                    }

                    // The year needs no padding because the wheel only spans 1900 to 2100, which
                    // are all four digits.
                    date = (years.getCurrentItem() + 1900) + "-" + month + "-"
                            + day + " ";

                    if (hours.getCurrentItem() < 10) {
                        hour = "0" + hour;
                    }
                    if (mins.getCurrentItem() < 10) {
                        min = "0" + min;
                    }
                    time = hour + ":" + min;

                    timeChanged = false;

                }
            }
        };
        years.addChangingListener(listener);
        months.addChangingListener(listener);
        days.addChangingListener(listener);
        hours.addChangingListener(listener);
        mins.addChangingListener(listener);

        // 添加监听，目的为了显示当前用户选择的时间
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            // Marks a drag as running so that onChanged ignores the positions the wheel passes
            // through.
            public void onScrollingStarted(WheelView wheel) {
                timeScrolled = true;
            }

            // Runs the same rebuild as onChanged once the wheel stops. This way the fields reflect
            // the final position even though onChanged skipped the changes made during the drag.
            public void onScrollingFinished(WheelView wheel) {
                timeScrolled = false;
                timeChanged = true;
                ReminderEditActivity.keepDayInMonth(years, months, days);
                String month = months.getCurrentItem() + 1 + "";
                String day = days.getCurrentItem() + 1 + "";

                String hour = hours.getCurrentItem() + "";
                String min = mins.getCurrentItem() + "";

                if ((months.getCurrentItem() + 1) < 10) {
                    month = "0" + month;
                }
                if ((days.getCurrentItem() + 1) < 10) {
                    day = "0" + day;
                }

                date = (years.getCurrentItem() + 1900) + "-" + month + "-"
                        + day + " ";
                if (hours.getCurrentItem() < 10) {
                    hour = "0" + hour;
                }
                if (mins.getCurrentItem() < 10) {
                    min = "0" + min;
                }
                time = hour + ":" + min;

                timeChanged = false;
            }
        };

        years.addScrollingListener(scrollListener);
        months.addScrollingListener(scrollListener);
        days.addScrollingListener(scrollListener);
        hours.addScrollingListener(scrollListener);
        mins.addScrollingListener(scrollListener);
    }

    @OnClick({R.id.backbtnlay, R.id.item_alarmanager_ok,
            R.id.item_alarmanager_cancel})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.backbtnlay:
                finish();
                break;
            case R.id.item_alarmanager_ok:
                onSave();
                break;
            case R.id.item_alarmanager_cancel:
                finish();
                break;
        }
    }

    /**
     * Steps run in a fixed order. First the list entry and table row are replaced, which sets
     * alarm_id. Then the old alarm is cancelled and the new one scheduled, and finally the screen
     * closes. If no wheel moved, date + time still equals the intent's time.
     */
    public void onSave() {
        alarmInfo.setAlarmtime(date + time);
        alarmInfo.setContent(content_et.getText().toString());
        ArrayList<HashMap<String, String>> list = Utils.getList();
        SQLiteUtils sqlite = new SQLiteUtils();
        DatabaseHelper dbHelper = SQLiteUtils.createDBHelper(this);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("content", alarmInfo.getContent());
        map.put("alarmtime", alarmInfo.getAlarmtime());

        // Replaces the entry rather than appending, so the list keeps its size and order. Throws
        // IndexOutOfBoundsException if postion lies outside the list.
        list.set(postion, map);
        // The edit is a delete followed by a reinsert, so the stored row gets a new key instead of
        // keeping index.
        sqlite.delete(dbHelper, index);
        addData(dbHelper, alarmInfo);
        AlarmManager mAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // 单次提醒
        Intent intent = new Intent("android.intent.action.ALARMRECEIVER");
        intent.putExtra("content", tempContent);
        intent.putExtra("alarmtime", tempAlerttime);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, index,
                intent, 0);
        mAlarm.cancel(pendingIntent);
        alertSet();
        finish();
    }

    public void addData(DatabaseHelper dbHelper, AlarmInfo alarmInfo) {
        ContentValues values = new ContentValues();
        values.put("content", alarmInfo.getContent());
        values.put("alarmtime", alarmInfo.getAlarmtime());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        alarm_id = db.insert("alarm", null, values);
        db.close();
    }

    /**
     * Parses date + time again into a Calendar in the default time zone. Calendar months are
     * zero-based, hence the minus 1. Seconds and milliseconds are zeroed so the alarm fires at the
     * start of the chosen minute.
     */
    private void alertSet() {
        alarmtime = date + time;
        content = content_et.getText().toString();

        String[] da = alarmtime.split(" ");
        String[] dates = da[0].split("-");
        String[] times = da[1].split(":");
        calendar = Calendar.getInstance();

        calendar.set(Calendar.YEAR, Integer.parseInt(dates[0]));
        calendar.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[2]));
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(times[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // 单次提醒
        Intent intent = new Intent("android.intent.action.ALARMRECEIVER");
        intent.putExtra("content", content);
        intent.putExtra("alarmtime", alarmtime);
        // The request code is the new row id, which a later edit of this alarm finds as its index
        // and cancels.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int) alarm_id,
                intent, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device, and a trigger time already past
        // fires right away. set replaces any alarm registered with a matching PendingIntent.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                pendingIntent);

    }

    /**
     * Reads content and alarmtime from every row and appends each pair to list as a map. Rows come
     * latest first by string order, which matches time order for this zero-padded layout.
     */
    private void loadFromDatabase(ArrayList<HashMap<String, String>> list) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("alarm", new String[]{"content",
                "alarmtime"}, null, null, null, null, "alarmtime desc");
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String content = cursor.getString(0);
                String alerttime = cursor.getString(1);
                HashMap<String, String> map = new HashMap<String, String>();

                map.put("content", content);
                map.put("alarmtime", alerttime);
                list.add(map);
            }
        }
        cursor.close();
    }


    /**
     * The date and time parts of the alarm as currently chosen. date ends with a space so that
     * date + time joins them.
     */
    private String date;
    private String time;
    private String tempContent;
    private String tempAlerttime;

    /**
     * timeScrolled is true between the start and the end of a wheel drag. timeChanged is true only
     * while a rebuild runs.
     */
    private boolean timeChanged = false;
    private boolean timeScrolled = false;
}
