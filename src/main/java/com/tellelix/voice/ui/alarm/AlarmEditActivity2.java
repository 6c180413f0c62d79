/*
 * Edits one stored alarm using gallery-style wheels whose adapters hold labelled value lists.
 * onCreate reads the alarm text and its "yyyy-MM-dd HH:mm" time from the intent, finds the
 * matching row key and splits the time into the mCur fields. prepareData then fills and positions
 * the wheels. When a fling ends, mListener updates one mCur field, rebuilds the day list after a
 * month or year change, and rewrites the date and time strings. On confirm, onSave replaces the
 * list entry and the row, cancels the old alarm and schedules the new one.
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
import com.tellelix.voice.common.model.WheelTextInfo;
import com.tellelix.voice.ui.adapter.WheelTextAdapter;
import com.tellelix.voice.ui.alarm.sqlite.DatabaseHelper;
import com.tellelix.voice.ui.alarm.sqlite.SQLiteUtils;
import com.tellelix.voice.view.widget.TosGallery;
import com.tellelix.voice.view.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 编辑闹钟
 */
public class AlarmEditActivity2 extends Activity {
    /**
     * Days per month in a common year, indexed by month minus 1. prepareDayData replaces the
     * February value using the leap-year rule.
     */
    private final static int[] DAYS_PER_MONTH = {31, 28, 31, 30, 31, 30, 31,
            31, 30, 31, 30, 31};

    @ViewInject(R.id.toptitleText)
    private TextView toptitleText;
    @ViewInject(R.id.item_alarmanager_content)
    private EditText content_et;

    @ViewInject(R.id.month)
    private WheelView mMonthWheel;
    @ViewInject(R.id.day)
    private WheelView mDateWheel;
    @ViewInject(R.id.year)
    private WheelView mYearWheel;
    @ViewInject(R.id.hour)
    private WheelView mHourWheel;
    @ViewInject(R.id.mins)
    private WheelView mMinsWheel;

    /**
     * Backing lists for the wheels. Each entry pairs a value (mIndex) with its label, and a wheel
     * position is an index into its list.
     */
    ArrayList<WheelTextInfo> mMonths = new ArrayList<WheelTextInfo>();
    ArrayList<WheelTextInfo> mYears = new ArrayList<WheelTextInfo>();
    ArrayList<WheelTextInfo> mDates = new ArrayList<WheelTextInfo>();
    ArrayList<WheelTextInfo> mHours = new ArrayList<WheelTextInfo>();
    ArrayList<WheelTextInfo> mMins = new ArrayList<WheelTextInfo>();

    private String content;
    private int postion = 0;
    /**
     * Key of the first row that matches the intent's text and time, or 0 if no row matches. onSave
     * deletes this row and cancels the alarm that has this value as its request code.
     */
    private int index = 0;// 数据库唯一标示
    private AlarmInfo alarmInfo;
    private Calendar calendar = null;
    private String alarmtime = "";
    /**
     * Row id set by addData, which alertSet uses as the new alarm's request code. It is -1 if the
     * insert fails.
     */
    private long alarm_id = 0;
    private DatabaseHelper dbHelper = new DatabaseHelper(this, "alarm_db");

    /**
     * current time
     */
    private int mCurYear = 0;
    /**
     * mCurMonth runs from 1 to 12 and mCurDate is the day of month; neither is a wheel position.
     * onEndFling formats these values into date and time.
     */
    private int mCurMonth = 0;
    private int mCurDate = 0;
    private int mCurHour = 0;
    private int mCurMins = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.wheel_date);
        ViewUtils.inject(this);
        toptitleText.setText(R.string.alarmAC_edit_title);

        alarmInfo = new AlarmInfo();
        alarmInfo.setAlarmtime(alarmtime);

        Intent intent = getIntent();
        this.content = intent.getStringExtra("content");
        this.alarmtime = intent.getStringExtra("alarmtime");
        this.postion = intent.getIntExtra("index", 0);

        // The first row whose content and alarm time equal the extras wins, and getInt(0) reads
        // its first column as the key.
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

        // Kept so that onSave can rebuild the old alarm's broadcast intent after content and
        // alarmtime change.
        tempContent = new String(this.content);
        tempAlerttime = new String(this.alarmtime);

        // The string needs a space, '-' and ':' as separators or the indexing throws. date keeps a
        // trailing space so that date + time restores the layout.
        String[] da = alarmtime.split(" ");
        dates = da[0].split("-");
        times = da[1].split(":");

        date = da[0] + " ";
        time = da[1];
        mCurYear = Integer.parseInt(dates[0]);
        mCurMonth = Integer.parseInt(dates[1]);
        mCurDate = Integer.parseInt(dates[2]);
        mCurHour = Integer.parseInt(times[0]);
        mCurMins = Integer.parseInt(times[1]);

        content_et.setText(content);
        content_et.setSelection(content.length());

        // Listeners and adapters are attached before prepareData, which casts each wheel's adapter
        // to WheelTextAdapter to load its data.
        mDateWheel.setOnEndFlingListener(mListener);
        mMonthWheel.setOnEndFlingListener(mListener);
        mYearWheel.setOnEndFlingListener(mListener);
        mHourWheel.setOnEndFlingListener(mListener);
        mMinsWheel.setOnEndFlingListener(mListener);

        mDateWheel.setAdapter(new WheelTextAdapter(this));
        mMonthWheel.setAdapter(new WheelTextAdapter(this));
        mYearWheel.setAdapter(new WheelTextAdapter(this));
        mHourWheel.setAdapter(new WheelTextAdapter(this));
        mMinsWheel.setAdapter(new WheelTextAdapter(this));

        prepareData();
    }

    private boolean isLeapYear(int year) {
        // Gregorian rule: a year is leap if divisible by 4 but not by 100, or if divisible by 400.
        // So 2000 is leap and 1900 is not.
        return (0 == year % 4 && 0 != year % 100 || (0 == year % 400));
    }

    private void prepareData() {
        final int y, m, d;

        y = mCurYear;
        m = mCurMonth;
        // mCurDate holds the day of month; the wheel position is zero-based
        d = mCurDate - 1;

        // Entries are appended without clearing, so each call to prepareData adds another full set
        // of months, years, hours and minutes.
        for (int i = 1; i <= 12; i++) {
            mMonths.add(new WheelTextInfo(i, String.valueOf(i)));
        }

        for (int i = 1900; i <= 2100; i++) {
            mYears.add(new WheelTextInfo(i, String.valueOf(i)));
        }

        for (int i = 0; i <= 23; i++) {
            mHours.add(new WheelTextInfo(i, String.valueOf(i)));
        }

        for (int i = 0; i <= 59; i++) {
            mMins.add(new WheelTextInfo(i, String.valueOf(i)));
        }

        ((WheelTextAdapter) mMonthWheel.getAdapter()).setData(mMonths, "月");
        ((WheelTextAdapter) mYearWheel.getAdapter()).setData(mYears, "年");

        ((WheelTextAdapter) mHourWheel.getAdapter()).setData(mHours, "时");
        ((WheelTextAdapter) mMinsWheel.getAdapter()).setData(mMins, "分");

        // The day list depends on year and month, and it must be loaded before mDateWheel's
        // selection is set below.
        prepareDayData(y, m);

        // Each position is the value minus the list's first value: year 1900 is position 0 and
        // month m is m - 1. Hours and minutes start at 0, so the value is the position. The
        // wheel's selection and the adapter's setPos receive the same position.
        mYearWheel.setSelection(y - 1900);
        ((WheelTextAdapter) mYearWheel.getAdapter()).setPos(y - 1900);

        mMonthWheel.setSelection(m - 1);
        ((WheelTextAdapter) mMonthWheel.getAdapter()).setPos(m - 1);

        mDateWheel.setSelection(d);
        ((WheelTextAdapter) mDateWheel.getAdapter()).setPos(d);

        mHourWheel.setSelection(mCurHour);
        ((WheelTextAdapter) mHourWheel.getAdapter()).setPos(mCurHour);

        mMinsWheel.setSelection(mCurMins);
        ((WheelTextAdapter) mMinsWheel.getAdapter()).setPos(mCurMins);
    }

    private void prepareDayData(int y, int m) {
        // Clearing first lets this method run after every month or year change without stacking
        // entries.
        mDates.clear();

        int days = DAYS_PER_MONTH[m - 1];
        // For February, y = 2000 gives 29 days, while y = 2100 gives 28 because it is divisible by
        // 100 but not by 400.
        if (2 == m) {
            if (isLeapYear(y)) {
                days = 29;
            } else {
                days = 28;
            }
        }

        for (int i = 1; i <= days; i++) {
            mDates.add(new WheelTextInfo(i, String.valueOf(i)));
        }

        ((WheelTextAdapter) mDateWheel.getAdapter()).setData(mDates, "日");
    }

    /**
     * m is the month number from 1 to 12, as stored in mMonths. The day list is rebuilt for the
     * current year.
     */
    private void setMonth(int m) {
        mCurMonth = m;
        prepareDayData(mCurYear, mCurMonth);
    }

    /**
     * Fires when a wheel stops. pos is the stopped position, which is looked up in that wheel's
     * list to get the value.
     */
    private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener() {
        @Override
        public void onEndFling(TosGallery v) {
            WheelTextInfo info;
            int pos = v.getSelectedItemPosition();

            if (v == mDateWheel) {
                mCurDate = mDates.get(pos).mIndex;
                ((WheelTextAdapter) mDateWheel.getAdapter()).setPos(pos);
            } else if (v == mMonthWheel) {
                // A month change rebuilds the day list, so for a 30-day month the list holds 30
                // entries instead of 31.
                info = mMonths.get(pos);
                // adjust dates.
                setMonth(info.mIndex);
                ((WheelTextAdapter) mMonthWheel.getAdapter()).setPos(pos);
            } else if (v == mYearWheel) {
                // A year change also rebuilds the day list, because February's length depends on
                // the year.
                mCurYear = mYears.get(pos).mIndex;
                prepareDayData(mCurYear, mCurMonth);
                ((WheelTextAdapter) mYearWheel.getAdapter()).setPos(pos);
            } else if (v == mHourWheel) {
                mCurHour = mHours.get(pos).mIndex;
                ((WheelTextAdapter) mHourWheel.getAdapter()).setPos(pos);
            } else if (v == mMinsWheel) {
                mCurMins = mMins.get(pos).mIndex;
                ((WheelTextAdapter) mMinsWheel.getAdapter()).setPos(pos);
            }

            // Runs after any wheel stops, so date and time always hold the latest mCur values.
            // Single-digit parts get a leading zero, so month 3 becomes "03" and minute 5 becomes
            // "05".
            String month = mCurMonth + "";
            String day = mCurDate + "";

            String hour = mCurHour + "";
            String min = mCurMins + "";

            if (mCurMonth < 10) {
                month = "0" + mCurMonth;
            }
            if (mCurDate < 10) {
                day = "0" + mCurDate;
            }

            // The year is always four digits because the list only spans 1900 to 2100.
            date = (mCurYear ) + "-" + month + "-" +day + " ";

            if (mCurHour < 10) {
                hour = "0" + mCurHour;
            }
            if (mCurMins < 10) {
                min = "0" + mCurMins;
            }
            time = hour + ":" + min;
        }
    };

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
     * Order matters: addData sets alarm_id before alertSet reads it, and the old alarm is
     * cancelled by index. Without any fling, date and time still hold the intent's values.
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

        // Replaces the entry at postion and throws IndexOutOfBoundsException if postion lies
        // outside the list.
        list.set(postion, map);
        // Deleting and reinserting gives the row a new key instead of keeping index.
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
     * Parses date + time into a Calendar in local time with seconds and milliseconds zeroed.
     * Calendar months are zero-based, hence the minus 1.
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
        // The request code is the new row id, which a later edit of this alarm looks up as its
        // index.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int) alarm_id,
                intent, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at a wall-clock time, and a time already past fires at once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                pendingIntent);

    }

    /**
     * The chosen date and time. date ends with a space so that date + time joins them.
     */
    private String date;
    private String time;
    private String tempContent;
    private String tempAlerttime;

    /**
     * 当前的日期和时间
     */
    private String[] dates;
    /**
     * times holds the hour and minute strings from the intent, and dates holds year, month and
     * day. Only onCreate reads them; alertSet uses its own local arrays.
     */
    private String[] times;

}
