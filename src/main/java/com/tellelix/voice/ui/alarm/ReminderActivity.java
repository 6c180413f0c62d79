/*
 * Lists the saved reminders from the alarm table of alarm_db and lets the user edit or delete one.
 * onCreate clears and refills the shared list from the database, passes it through Utils.sort and
 * binds it to a SimpleAdapter that puts each entry's content and alarmtime into the two text views
 * of a row. Tapping a row opens a dialog. Edit starts ReminderEditActivity with the entry's
 * content, time and list position. Delete looks up the row id, cancels the broadcast scheduled
 * under that id, and removes the entry from both the list and the table.
 */
package com.tellelix.voice.ui.alarm;

import android.app.AlarmManager;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tellelix.voice.R;
import com.tellelix.voice.common.SysApplication;
import com.tellelix.voice.ui.alarm.sqlite.DatabaseHelper;
import com.tellelix.voice.ui.alarm.sqlite.SQLiteUtils;
import com.tellelix.voice.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ReminderActivity extends ListActivity implements
        AdapterView.OnItemClickListener {
    /**
     * Replaced with a new adapter in onRestart; deleteItem calls notifyDataSetChanged on whichever
     * adapter is current at that moment.
     */
    SimpleAdapter listAdapter;
    @ViewInject(R.id.RelativeLayout1)
    private RelativeLayout relativeLayout1;
    @ViewInject(R.id.rl_null_alarm)
    private RelativeLayout rl_null_alarm;
    @ViewInject(R.id.toptitleText)
    private TextView toptitleText;
    /**
     * Set to the tapped position by onItemClick, then overwritten by deleteItem with the row id of
     * the matching table row.
     */
    int index = 0;
    ArrayList<HashMap<String, String>> list = Utils.getList();
    DatabaseHelper dbHelper = new DatabaseHelper(this, "alarm_db");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_alarmanager);
        ViewUtils.inject(this);
        toptitleText.setText(R.string.alarmAC_title);
        list = Utils.getList();
        // The shared list is always cleared and refilled from the database, which holds every
        // reminder, so nothing is shown twice and none is missed.
        list.clear();
        loadFromDatabase(list);
        Utils.sort();
        listAdapter = new SimpleAdapter(this, list, R.layout.item_alarm,
                new String[]{"content", "alarmtime"}, new int[]{
                R.id.remind_title, R.id.remind_content});
        setListAdapter(listAdapter);
        getListView().setOnItemClickListener(this);
        // The list container and the empty-state layout are shown alternately: at least one entry
        // shows the list, none shows the placeholder.
        if (list.size() > 0) {
            relativeLayout1.setVisibility(View.VISIBLE);
            rl_null_alarm.setVisibility(View.GONE);
        } else {
            relativeLayout1.setVisibility(View.GONE);
            rl_null_alarm.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.backbtnlay})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.backbtnlay:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs on return from another activity, such as the edit screen, which writes its change
        // into the list from Utils.getList(). Sorting again and binding a new adapter shows that
        // change. The database is not read again here.
        Utils.sort();
        listAdapter = new SimpleAdapter(this, list, R.layout.item_alarm,
                new String[]{"content", "alarmtime"}, new int[]{
                R.id.remind_title, R.id.remind_content});
        this.setListAdapter(listAdapter);
        this.getListView().setOnItemClickListener(this);

    }

    /**
     * Appends one map per row of the alarm table, newest alarmtime first. The descending order
     * compares strings, which matches time order for zero-padded values like those the edit screen
     * writes.
     */
    private void loadFromDatabase(ArrayList<HashMap<String, String>> list) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("alarm", new String[]{"content", "alarmtime"},
                null, null, null, null, "alarmtime desc");
        // The inner loop visits every row by position and leaves the cursor on the last one. The
        // next moveToNext therefore returns false, so each row is added once, and an empty table
        // adds nothing.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Kept in a field because the anonymous button listeners below read it later, when a
        // button is pressed.
        index = position;
        final String content = list.get(position).get("content").toString();
        final String alarmtime = list.get(position).get("alarmtime")
                .toString();
        View viewcontent = LayoutInflater.from(this).inflate(R.layout.custom_dialog_edit, null);
        final TextView alarm_edit = (TextView) viewcontent.findViewById(R.id.edit_one_tv);
        alarm_edit.setText(R.string.alarm_edit);

        final TextView alarm_delete = (TextView) viewcontent.findViewById(R.id.edit_two_tv);
        alarm_delete.setText(R.string.alarm_delete);
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                this);
        customBuilder.setTitle("操作选项").setContentView(viewcontent);
        final CustomDialog dialog = customBuilder.create();
        // Touches outside the dialog do not close it; each of the two actions dismisses it after
        // doing its work.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        alarm_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReminderActivity.this,
                        ReminderEditActivity.class);
                intent.putExtra("alarmtime", alarmtime);
                intent.putExtra("content", content);
                // Still the tapped position here; ReminderEditActivity uses it to replace that
                // entry of the list.
                intent.putExtra("index", index);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        alarm_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem(index);
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns true in every case; onItemClick does not use the result.
     */
    private boolean deleteItem(int position) {
        ListView listview = ReminderActivity.this.getListView();
        // getItemAtPosition returns the adapter's map at that position, which is the same entry
        // that was tapped.
        String deleteAlarmtime = ((HashMap<String, String>) listview
                .getItemAtPosition(position)).get("alarmtime").toString();
        String deleteAlarmcontent = ((HashMap<String, String>) listview
                .getItemAtPosition(position)).get("content").toString();
        // Find the stored row id of the selected alarm; it is also the PendingIntent request code
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("alarm", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String mtext = cursor.getString(cursor.getColumnIndex("content"));
            String mtime = cursor.getString(cursor.getColumnIndex("alarmtime"));
            // The first row equal in both content and time wins, so of two identical reminders
            // only the first one found is removed from the table.
            if (deleteAlarmcontent.equals(mtext)
                    && deleteAlarmtime.equals(mtime)) {
                index = cursor.getInt(0);
                break;
            }
        }
        cursor.close();
        db.close();

        AlarmManager mAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        // AlarmManager.cancel matches a PendingIntent by the intent's action and request code, not
        // its extras. The row id therefore has to be the one the alarm was scheduled with.
        Intent intent = new Intent("android.intent.action.ALARMRECEIVER");
        intent.putExtra("content", deleteAlarmcontent);
        intent.putExtra("alarmtime", deleteAlarmtime);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                ReminderActivity.this, index, intent, 0);
        mAlarm.cancel(pendingIntent);
        // The list entry is removed by position, while the table row is deleted by the id found
        // above.
        Utils.getList().remove(position);
        SQLiteUtils sqlite = new SQLiteUtils();
        sqlite.delete(dbHelper, index);
        if (Utils.getList().size() > 0) {
            Utils.sort();
        }
        // Refreshes the current adapter, then switches between the list and the empty-state layout
        // as onCreate does.
        listAdapter.notifyDataSetChanged();
        if (list.size() > 0) {
            relativeLayout1.setVisibility(View.VISIBLE);
            rl_null_alarm.setVisibility(View.GONE);
        } else {
            relativeLayout1.setVisibility(View.GONE);
            rl_null_alarm.setVisibility(View.VISIBLE);
        }
        return true;
    }

}
