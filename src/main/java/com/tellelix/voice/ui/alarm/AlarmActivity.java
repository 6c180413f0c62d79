/*
 * Lists saved reminders and lets the user edit or delete one. Entries live in a list shared
 * through Utils, which is filled from the alarm table of alarm_db only when it starts empty. The
 * list is then sorted and bound to the list view through a SimpleAdapter. Tapping a row opens a
 * dialog: edit starts AlarmEditActivity with the row's values. Delete cancels the matching
 * scheduled broadcast, removes the entry from the shared list and the database, and refreshes the
 * view.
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

public class AlarmActivity extends ListActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.toptitleText)
	private TextView toptitleText;
	@ViewInject(R.id.RelativeLayout1)
	private RelativeLayout relativeLayout1;
	@ViewInject(R.id.rl_null_alarm)
	private RelativeLayout rl_null_alarm;

	SimpleAdapter listAdapter;
	/**
	 * Holds the position of the last tapped row; deleteItem later overwrites it with the first
	 * column of the matching database row.
	 */
	int index = 0;
	/**
	 * Each map holds the keys content and alarmtime, which the adapter binds to the remind_title
	 * and remind_content views.
	 */
	ArrayList<HashMap<String, String>> list = Utils.getList();
	DatabaseHelper dbHelper = new DatabaseHelper(this,"alarm_db");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_alarmanager);
		ViewUtils.inject(this);
		toptitleText.setText(R.string.alarmAC_title);
		list = Utils.getList();
		// Loading only into an empty list keeps rows from being added again when the activity is
		// recreated while the shared list is still filled.
		if(list.isEmpty())
			loadFromDatabase(list);
		Utils.sort();
		listAdapter = new SimpleAdapter(AlarmActivity.this, list,
				R.layout.item_alarm, new String[] { "content",
						"alarmtime" }, new int[] { R.id.remind_title,
						R.id.remind_content });
		setListAdapter(listAdapter);
		getListView().setOnItemClickListener(this);

		// Shows the list container when any reminder exists, otherwise the empty-state layout.
		if (list.size() > 0) {
			relativeLayout1.setVisibility(View.VISIBLE);
			rl_null_alarm.setVisibility(View.GONE);
		} else {
			relativeLayout1.setVisibility(View.GONE);
			rl_null_alarm.setVisibility(View.VISIBLE);
		}
	}

	@OnClick({ R.id.backbtnlay })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.backbtnlay:
			finish();
			break;

		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Utils.sort();
		// Re-sorting and rebinding here makes the list show the shared list's current state
		// whenever the activity comes back into view, for instance after the edit screen.
		listAdapter = new SimpleAdapter(AlarmActivity.this, list,
				R.layout.item_alarm, new String[] { "content",
						"alarmtime" }, new int[] { R.id.remind_title,
						R.id.remind_content });
		setListAdapter(listAdapter);
		getListView().setOnItemClickListener(this);
	}
	/*从数据加载数据到内存中*/
	private void loadFromDatabase(ArrayList<HashMap<String, String>> list){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Reads only the content and alarmtime columns, ordered by alarmtime descending.
		Cursor cursor = db.query("alarm", new String[] {"content","alarmtime" }, null, null, null, null, "alarmtime desc");
		while(cursor.moveToNext()){
			for(int i=0;i<cursor.getCount();i++){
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
		index = position;
		// Both values are captured as finals so the dialog's click handlers can still use them
		// after this method returns.
		final String content = list.get(position).get("content").toString();
		final String alarmtime = list.get(position).get("alarmtime").toString();
		View viewcontent = LayoutInflater.from(this).inflate(
				R.layout.custom_dialog_alarm_edit, null);
		final CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				AlarmActivity.this);
		customBuilder.setTitle("操作选项");
		customBuilder.setContentView(viewcontent);
		final CustomDialog dialog = customBuilder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		((TextView) viewcontent.findViewById(R.id.alarm_edit))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AlarmActivity.this,
								AlarmEditActivity.class);
						intent.putExtra("alarmtime", alarmtime);
						intent.putExtra("content", content);
						// The edit screen receives the list position of the tapped row along with
						// its values.
						intent.putExtra("index", index);
						AlarmActivity.this.startActivity(intent);
						dialog.dismiss();
					}
				});
		((TextView) viewcontent.findViewById(R.id.alarm_delete))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteItem(index);
						dialog.dismiss();
					}
				});
	}
	/*删除数据库中保存的数据*/
	@SuppressWarnings("static-access")
	private boolean deleteItem(int position) {
		ListView listview = getListView();
		// The row's values are read back through the list view and used to find the database row
		// with the same content and time.
		String deleteAlarmtime = ((HashMap<String, String>) listview
				.getItemAtPosition(position)).get("alarmtime").toString();
		String deleteAlarmcontent = ((HashMap<String, String>) listview
				.getItemAtPosition(position)).get("content").toString();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("alarm", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			String mtext = cursor.getString(cursor.getColumnIndex("content"));
			String mtime = cursor.getString(cursor.getColumnIndex("alarmtime"));
			// On a match, the row's first column replaces index; if nothing matches, index keeps
			// the list position.
			if (deleteAlarmcontent.equals(mtext) && deleteAlarmtime.equals(mtime)) {
				index = cursor.getInt(0);
				break;
			}
		}
		cursor.close();
		db.close();
		AlarmManager mAlarm = (AlarmManager) AlarmActivity.this
				.getSystemService(ALARM_SERVICE);
		Intent intent = new Intent("android.intent.action.ALARMRECEIVER");
		intent.putExtra("content", deleteAlarmcontent);
		intent.putExtra("alarmtime", deleteAlarmtime);
		// AlarmManager.cancel removes alarms whose PendingIntent matches this one, which needs the
		// same request code and intent action; extras play no part in that match.
		PendingIntent pd = PendingIntent.getBroadcast(AlarmActivity.this,
				index, intent, 0);
		mAlarm.cancel(pd);/*取消调用系统闹钟*/

		// The shared list entry is removed before the database row, and sorting runs only while
		// entries remain.
		Utils.getList().remove(position);
		SQLiteUtils sqlite = new SQLiteUtils();
		sqlite.delete(dbHelper, index);
		if (Utils.getList().size() > 0)
			Utils.sort();
		// Refreshes the rows, then switches between the list and the empty-state layout as
		// onCreate does.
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
