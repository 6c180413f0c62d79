/*
 * Edits one saved reminder: its text in an EditText, and its date and time on five wheels for
 * year, month, day, hour and minute. onCreate splits the incoming alarmtime of the form yyyy-MM-dd
 * HH:mm, finds the matching row id and positions the wheels. The change and scroll listeners keep
 * the fields date and time up to date as zero-padded strings. onSave replaces the shared list
 * entry, swaps the old table row for a new one, cancels the broadcast scheduled under the old row
 * id with the old values, and schedules a new one under the inserted row id.
 */
package com.tellelix.voice.ui.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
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
import java.util.GregorianCalendar;
import java.util.HashMap;

public class ReminderEditActivity extends Activity {
    @ViewInject(R.id.item_alarmanager_content)
    private EditText content_et;
    private String content;
    /**
     * tempAlerttime and tempContent keep the values passed in, because onSave must rebuild the old
     * alarm's intent from them to cancel it.
     */
    private String tempAlerttime;
    private String tempContent;
    private AlarmInfo alarmInfo;
    private String date;
    private String time;
    /**
     * List position passed as the index extra; onSave replaces the list entry at this position.
     */
    private int postion = 0;
    /**
     * Row id of the edited alarm, which is also the request code of its scheduled broadcast. It
     * stays 0 if no row matches.
     */
    private int index = 0;
    Calendar calendar = null;
    private String alarmtime = "";
    /**
     * Id returned by the insert in addData and used as the new alarm's request code.
     * SQLiteDatabase.insert returns -1 if the insert fails.
     */
    long alarm_id = 0;
    DatabaseHelper dbHelper = new DatabaseHelper(this, "alarm_db");
    private boolean timeChanged = false;
    /**
     * true while a wheel is being dragged. The change listener skips its work during that time,
     * and the scroll listener recomputes once the drag ends.
     */
    private boolean timeScrolled = false;
    @ViewInject(R.id.toptitleText)
    private TextView toptitleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_alarmanager_edit);
        ViewUtils.inject(this);
        toptitleText.setText(R.string.alarmAC_edit_title);
        // Set before alarmtime is read from the intent, so it holds the empty initial value until
        // onSave sets it.
        alarmInfo = new AlarmInfo();
        alarmInfo.setAlarmtime(alarmtime);
        Intent intent = this.getIntent();
        content = intent.getStringExtra("content");
        alarmtime = intent.getStringExtra("alarmtime");
        postion = intent.getIntExtra("index", 0);
        // Find the stored row id of the edited alarm
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("alarm", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String mtext = cursor.getString(cursor.getColumnIndex("content"));
            String mtime = cursor.getString(cursor.getColumnIndex("alarmtime"));
            // Both extras must be present. The first row equal in both content and alarmtime
            // supplies the id from its first column.
            if (content.equals(mtext) && alarmtime.equals(mtime)) {
                index = cursor.getInt(0);
                break;
            }
        }
        cursor.close();
        db.close();

        tempContent = new String(content);
        tempAlerttime = new String(alarmtime);
        // The value must hold a date and a time separated by one space. This yields year, month
        // and day from the dashes, and hour and minute from the colon.
        String[] da = alarmtime.split(" ");
        String[] dates = da[0].split("-");
        String[] times = da[1].split(":");

        // The trailing space lets date + time rebuild the same single-space format that alertSet
        // splits again.
        date = da[0] + " ";
        time = da[1];

        content_et.setText(content);
        content_et.setSelection(content.length());
        final WheelView years = (WheelView) findViewById(R.id.year);
        // The year wheel spans 1900 to 2100, so an item is the year minus 1900; for example, 2024
        // is item 124.
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(1900, 2100);
        years.setAdapter(yearAdapter);
        years.setVisibleItems(5);
        years.setLabel("年");

        final WheelView months = (WheelView) findViewById(R.id.month);
        // Month and day items are one less than their value, while hour and minute items equal it.
        // %02d pads single digits, so 5 shows as 05.
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1, 12, "%02d");
        months.setAdapter(monthAdapter);
        months.setVisibleItems(5);
        months.setLabel("月");
        months.setCyclic(true);

        final WheelView days = (WheelView) findViewById(R.id.day);
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(1, 31, "%02d");
        days.setAdapter(dayAdapter);
        days.setVisibleItems(5);
        days.setLabel("日");
        days.setCyclic(true);

        final WheelView hours = (WheelView) findViewById(R.id.hour);
        NumericWheelAdapter hoursAdapter = new NumericWheelAdapter(0, 23, "%02d");
        hours.setAdapter(hoursAdapter);
        hours.setVisibleItems(5);
        hours.setLabel("时");
        hours.setCyclic(true);

        final WheelView mins = (WheelView) findViewById(R.id.mins);
        NumericWheelAdapter minsAdapter = new NumericWheelAdapter(0, 59, "%02d");
        mins.setAdapter(minsAdapter);
        mins.setVisibleItems(5);
        mins.setLabel("分");
        mins.setCyclic(true);

        // Example: month 03 gives item 2, day 05 gives item 4, hour 08 gives item 8, minute 30
        // gives item 30.
        years.setCurrentItem(Integer.parseInt(dates[0]) - 1900);
        months.setCurrentItem(Integer.parseInt(dates[1]) - 1);
        days.setCurrentItem(Integer.parseInt(dates[2]) - 1);
        hours.setCurrentItem(Integer.parseInt(times[0]));
        mins.setCurrentItem(Integer.parseInt(times[1]));

        // Handles changes that happen while no drag is in progress; changes made during a drag are
        // picked up by onScrollingFinished.
        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!timeScrolled) {
                    timeChanged = true;
                    // The day is clamped first so that the date built below is valid for the
                    // selected month and year.
                    keepDayInMonth(years, months, days);
                    String month = "" + (months.getCurrentItem() + 1);
                    String day = "" + (days.getCurrentItem() + 1);
                    String hour = "" + hours.getCurrentItem();
                    String min = "" + mins.getCurrentItem();
                    // Values are padded to two digits to match the stored format: month item 2
                    // becomes 03, and hour item 7 becomes 07.
                    if (months.getCurrentItem() + 1 < 10) {
                        month = "0" + month;
                    }
                    if (days.getCurrentItem() + 1 < 10) {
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
            }
        };
        years.addChangingListener(wheelListener);
        months.addChangingListener(wheelListener);
        days.addChangingListener(wheelListener);
        hours.addChangingListener(wheelListener);
        mins.addChangingListener(wheelListener);

        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                timeScrolled = true;
            }

            // Repeats the change listener's work once a drag ends, since that listener ignored the
            // changes made during it.
            public void onScrollingFinished(WheelView wheel) {
                timeScrolled = false;
                timeChanged = true;
                keepDayInMonth(years, months, days);
                String month = "" + (months.getCurrentItem() + 1);
                String day = "" + (days.getCurrentItem() + 1);
                String hour = "" + hours.getCurrentItem();
                String min = "" + mins.getCurrentItem();
                if (months.getCurrentItem() + 1 < 10) {
                    month = "0" + month;
                }
                if (days.getCurrentItem() + 1 < 10) {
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
    public void click(View view) {
        switch (view.getId()) {
            case R.id.item_alarmanager_ok:
                onSave();
                break;
            case R.id.item_alarmanager_cancel:
                finish();
                break;
            case R.id.backbtnlay:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * The new row is inserted before the alarm is set, because alertSet uses the inserted row id
     * as its request code. That is the id ReminderActivity later looks up to cancel the alarm.
     */
    public void onSave() {
        alarmInfo.setAlarmtime(date + time);
        alarmInfo.setContent(content_et.getText().toString());

        ArrayList<HashMap<String, String>> list = Utils.getList();
        SQLiteUtils sqlite = new SQLiteUtils();
        // A separate helper from the dbHelper field, built by SQLiteUtils, is used for this delete
        // and insert.
        DatabaseHelper dbHelper = SQLiteUtils.createDBHelper(this);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("content", alarmInfo.getContent());
        map.put("alarmtime", alarmInfo.getAlarmtime());
        // Replaces the entry at the passed position, so that position must still exist in the
        // list.
        list.set(postion, map);
        // The old row is deleted by its id and a new row inserted, so the reminder receives a new
        // id instead of keeping its old one.
        sqlite.delete(dbHelper, index);
        addData(dbHelper, alarmInfo);

        // Cancel the alarm registered for the old content and time
        AlarmManager mAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The cancel uses the old request code, index. AlarmManager matches by action and request
        // code, not by the extras.
        Intent intent = new Intent("android.intent.action.ALARMRECEIVER");
        intent.putExtra("content", tempContent);
        intent.putExtra("alarmtime", tempAlerttime);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                ReminderEditActivity.this, index, intent, 0);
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

    private void alertSet() {
        alarmtime = date + time;
        // The text is read from the EditText again rather than taken from alarmInfo.
        content = content_et.getText().toString();
        String[] da = alarmtime.split(" ");
        String[] dates = da[0].split("-");
        String[] times = da[1].split(":");

        // Starts from the current instant in the default time zone and overwrites each field.
        // Calendar months are 0-based, so month 03 is set as 2. Seconds and milliseconds are
        // zeroed so the alarm fires at the start of the minute.
        calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, Integer.parseInt(dates[0]));
        calendar.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[2]));
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(times[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Intent intent = new Intent("android.intent.action.ALARMRECEIVER");
        intent.putExtra("content", content);
        intent.putExtra("alarmtime", alarmtime);
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(this, (int) alarm_id, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device. A trigger time that has already
        // passed delivers the broadcast right away.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                pendingIntent);
    }

    /**
     * Fills the list with one map per row, newest alarmtime first. The inner loop walks every row
     * and leaves the cursor on the last one, so each row is added once.
     */
    private void loadFromDatabase(ArrayList<HashMap<String, String>> list) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("alarm", new String[]{"content", "alarmtime"},
                null, null, null, null, "alarmtime desc");
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getCount(); ++i) {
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
     * A day the month lacks (31 April, 29 February 2023) becomes its last day. The year wheel's
     * item is the year minus 1900, the month and day wheels' items are 0-based.
     */
    static void keepDayInMonth(WheelView years, WheelView months, WheelView days) {
        // GregorianCalendar takes a 0-based month, which matches the month wheel's item directly.
        // For example, item 1 in a leap year gives 29 days.
        int lastDay = new GregorianCalendar(years.getCurrentItem() + 1900,
                months.getCurrentItem(), 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        // Day items are 0-based, so an item at or above lastDay lies past the month's end. With
        // lastDay 30, item 30 becomes 29.
        if (days.getCurrentItem() >= lastDay) {
            days.setCurrentItem(lastDay - 1);
        }
    }
}
