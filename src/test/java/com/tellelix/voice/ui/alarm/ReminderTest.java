/*
 * Checks reminders end to end. A sentence heard or typed on the main screen becomes a row in the
 * alarm table and an AlarmManager alarm whose request code is that row id. The list and editor
 * screens then show, replace and delete both together. Helpers read the state back as strings:
 * rows reads the table ordered by id, alarms reads the sorted scheduled alarms, shown reads the
 * list's rows, wheels reads an editor's five wheels, and at builds expected times from today's
 * date. Each test begins with Host.setUp.
 */
package com.tellelix.voice.ui.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.tellelix.voice.Host;
import com.tellelix.voice.R;
import com.tellelix.voice.ui.alarm.sqlite.SQLiteUtils;
import com.tellelix.voice.ui.main.MainActivity;
import com.tellelix.voice.ui.main.YuyUtils;
import com.tellelix.voice.view.WheelView;
import com.tellelix.voice.view.widget.TosGallery;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.tellelix.voice.ui.main.AnswersTest.ask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	/**
	 * Set by remind or by the spoken test. It stays null in tests that never launch the main
	 * screen through them.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@Test
	public void spokenReminderShowsBubbleStoresRowAndSetsOneShotAlarm() throws Exception {
		main = (MainActivity) Host.launch();
		SpeechRecognizer.hear("明天早上8点提醒我开会");
		main.findViewById(R.id.speech_button).performClick();
		// Runs one second of posted looper work, so the recognition result is handled before the
		// bubble is read.
		Host.idleFor(1000);
		String time = at(1, 8, 0);
		assertEquals("开会", text(main, R.id.alarm_message));
		assertEquals(time, text(main, R.id.alarm_time));
		assertTrue(SpeechSynthesizer.spokenTexts().contains("备忘已经牢牢记住在我的脑海里，我会准点提醒你的"));
		assertSaved(1, "开会", time);
	}

	@Test
	public void typedRemindersDailyDuplicateHintAndView() throws Exception {
		remind("每天晚上9点半提醒我吃药", "明天早上8点提醒我开会", "明天早上8点提醒我带伞");
		assertTrue(SpeechSynthesizer.spokenTexts().contains("这个备忘我已帮你记下，你还可以到备忘管理看看自己都要做些什么"));
		Calendar c = Calendar.getInstance();
		// The daily reminder fires today unless 21:30 has already passed. For example, at 22:00
		// the minute count 1320 is at least 1290, so its first alarm is expected tomorrow.
		String daily = at(c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) >= 21 * 60 + 30 ? 1 : 0, 21, 30);
		String time = at(1, 8, 0);
		// Only the daily reminder repeats, with INTERVAL_DAY. The dated ones are one-shot with
		// interval 0, and two reminders at the same time still get separate ids 2 and 3.
		assertEquals(Arrays.asList(alarm(1, "吃药", daily, AlarmManager.INTERVAL_DAY),
				alarm(2, "开会", time, 0), alarm(3, "带伞", time, 0)), alarms());

		ask(main, "提醒我开会");
		assertEquals(Arrays.asList("你只要说一下什么时间提醒我干啥就行了，比如：明天早上10点提醒我开会"), SpeechSynthesizer.spokenTexts());
		ask(main, "查看备忘");
		assertEquals(Arrays.asList("我们在前往备忘管理的路途中"), SpeechSynthesizer.spokenTexts());
		// Neither the request without a time nor the view command stored anything, so there are
		// still three rows and three alarms.
		assertEquals(3, rows().size());
		assertEquals(3, alarms().size());
	}

	@Test
	public void bubbleOpensListOfAllStoredRemindersNewestFirst() throws Exception {
		// a reminder stored in an earlier run of the app
		ContentValues old = new ContentValues();
		old.put("content", "交房租");
		old.put("alarmtime", "2020-01-01 09:00");
		// Inserting directly gives row id 1 with a fixed past time. The list must therefore also
		// show rows this run did not create, with their time unchanged.
		SQLiteUtils.createDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("alarm", null, old);
		remind("后天下午3点提醒我买菜", "明天早上8点提醒我开会");
		main.findViewById(R.id.rl_alarm).performClick();
		Activity list = Host.start(shadowOf(main).getNextStartedActivity());
		assertTrue(list instanceof ReminderActivity);
		// The order follows alarmtime, latest first, not row id. 买菜 has id 2 and 开会 has id 3, yet
		// 买菜 comes first.
		assertEquals(Arrays.asList("买菜 " + at(2, 15, 0), "开会 " + at(1, 8, 0), "交房租 2020-01-01 09:00"), shown(list));
		assertEquals(View.GONE, list.findViewById(R.id.rl_null_alarm).getVisibility());
	}

	@Test
	public void settingsReminderListShowsEmptyPanelWithoutReminders() throws Exception {
		// Launched without any reminder, so the empty panel replaces the list container.
		Activity list = fromSettings(Host.launch());
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_null_alarm).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.RelativeLayout1).getVisibility());
	}

	@Test
	public void editorShowsReminderAndSaveReplacesRowAndAlarmWhileCancelAndBackKeepIt() throws Exception {
		remind("明天早上8点提醒我开会");
		Activity list = fromSettings(main);
		Intent edit = choose(list, 0, R.id.edit_one_tv);
		assertEquals(ReminderEditActivity.class.getName(), edit.getComponent().getClassName());
		String time = at(1, 8, 0);
		// The editor is restarted from the same intent for each button. Cancel and back must
		// finish it even though the text was changed.
		for (int button : new int[]{R.id.item_alarmanager_cancel, R.id.backbtnlay}) {
			Activity editor = Host.start(edit);
			((EditText) editor.findViewById(R.id.item_alarmanager_content)).setText("不去了");
			editor.findViewById(button).performClick();
			assertTrue(editor.isFinishing());
		}
		// Row 1 and its alarm are untouched, so neither button saved anything.
		assertSaved(1, "开会", time);

		Activity editor = Host.start(edit);
		assertEquals("开会", text(editor, R.id.item_alarmanager_content));
		assertEquals(time, wheels(editor));
		((EditText) editor.findViewById(R.id.item_alarmanager_content)).setText("开会带电脑");
		// Dragging one row upward moves the hour wheel from 8 to 9.
		drag(editor.findViewById(R.id.hour));
		editor.findViewById(R.id.item_alarmanager_ok).performClick();
		// Saving replaces the row instead of updating it. The new row gets id 2, and only an alarm
		// with request code 2 remains.
		assertSaved(2, "开会带电脑", at(1, 9, 0));
		// The list that is already open shows the saved reminder without being restarted.
		assertEquals(Arrays.asList("开会带电脑 " + at(1, 9, 0)), shown(list));
	}

	@Test
	public void deleteRemovesRowAndCancelsItsOwnAlarmThenShowsEmptyPanel() throws Exception {
		remind("明天早上8点提醒我开会", "后天下午3点提醒我买菜");
		Activity list = fromSettings(main);
		String time = at(1, 8, 0);
		// the first row shown is the last one stored: its row id (2), not its position, names its alarm
		choose(list, 0, R.id.edit_two_tv);
		// Deleting the first shown row removed id 2 and its alarm, and left row 1 and its alarm
		// intact.
		assertSaved(1, "开会", time);
		assertEquals(Arrays.asList("开会 " + time), shown(list));
		choose(list, 0, R.id.edit_two_tv);
		// All three sizes are non-negative, so a zero sum means all of them are empty.
		assertEquals(0, rows().size() + alarms().size() + shown(list).size());
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_null_alarm).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.RelativeLayout1).getVisibility());
	}

	@Test
	public void firedAlarmPostsNotificationWithTextTimeAndSound() throws Exception {
		remind("明天早上8点提醒我开会");
		Context app = RuntimeEnvironment.getApplication();
		// Sending the alarm's PendingIntent acts as the alarm firing. Idling then lets the
		// notification be posted.
		scheduled().get(0).operation.send();
		Host.idle();
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		assertEquals("备忘提醒", n.extras.getString(Notification.EXTRA_TITLE));
		String shown = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		assertTrue(shown, shown.contains("开会") && shown.contains(at(1, 8, 0)));
		// The sound URI names the app's raw alarm resource by package and resource id.
		assertEquals("android.resource://com.tellelix.voice/" + R.raw.alarm, n.sound.toString());
	}

	@Test
	public void alarmActivityStartedDirectlyListsEditsAndDeletes() throws Exception {
		remind("明天早上8点提醒我开会");
		// AlarmActivity is started here without going through settings. Its options dialog offers
		// alarm_edit and alarm_delete instead.
		Activity list = Host.start(new Intent(main, AlarmActivity.class));
		String time = at(1, 8, 0);
		assertEquals(Arrays.asList("开会 " + time), shown(list));
		Intent edit = choose(list, 0, R.id.alarm_edit);
		assertEquals(AlarmEditActivity.class.getName(), edit.getComponent().getClassName());
		// Content, alarmtime and index are joined with bars, so one comparison checks all three.
		// The index is the row's list position, 0.
		assertEquals("开会|" + time + "|0", edit.getStringExtra("content") + "|" + edit.getStringExtra("alarmtime") + "|" + edit.getIntExtra("index", -1));
		choose(list, 0, R.id.alarm_delete);
		assertEquals(0, rows().size() + alarms().size());
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_null_alarm).getVisibility());
	}

	@Test
	public void alarmEditActivityStartedDirectlyEditsAndSaves() throws Exception {
		Activity editor = openEditor(AlarmEditActivity.class);
		// One drag on the minute wheel turns 08:00 into 08:01. Saving gives the new row id 2.
		drag(editor.findViewById(R.id.mins));
		editor.findViewById(R.id.item_alarmanager_ok).performClick();
		assertSaved(2, "开会", at(1, 8, 1));
	}

	@Test
	public void alarmEditActivity2StartedDirectlyEditsAndSaves() throws Exception {
		Activity editor = openEditor(AlarmEditActivity2.class);
		((EditText) editor.findViewById(R.id.item_alarmanager_content)).setText("开会带电脑");
		// Positions count from each wheel's first item, so hour position 21 is 21 o'clock and
		// minute position 5 is :05.
		select(editor, R.id.hour, 21);
		select(editor, R.id.mins, 5);
		assertEquals("21时", text(((TosGallery) editor.findViewById(R.id.hour)).getSelectedView()));
		editor.findViewById(R.id.item_alarmanager_ok).performClick();
		assertSaved(2, "开会带电脑", at(1, 21, 5));
	}

	@Test
	public void alarmEditActivity2DaysFollowMonthAndLeapYear() throws Exception {
		Activity editor = Host.start(editIntent(AlarmEditActivity2.class, "开会", "2024-01-31 08:00"));
		TosGallery days = editor.findViewById(R.id.day);
		assertEquals(31, days.getAdapter().getCount());
		// a month change rebuilds the days for the year then selected
		List<Integer> counts = new ArrayList<>();
		// Years count from 1900 and months from 0. February 2024 has 29 days and April 30.
		// February 1900 has 28, because a century not divisible by 400 is not a leap year. January
		// 2000 has 31, and February 2000 has 29 because 2000 is divisible by 400.
		for (int[] yearMonth : new int[][]{{2024, 2}, {1900, 4}, {1900, 2}, {2000, 1}, {2000, 2}}) {
			select(editor, R.id.year, yearMonth[0] - 1900);
			select(editor, R.id.month, yearMonth[1] - 1);
			counts.add(days.getAdapter().getCount());
		}
		assertEquals(Arrays.asList(29, 30, 28, 31, 29), counts);
		// a year change rebuilds them too
		select(editor, R.id.year, 2023 - 1900);
		// Changing the year to 2023 while February is still selected gives 28 days.
		assertEquals(28, days.getAdapter().getCount());
		// each item fills its wheel's width, so that neighbouring items do not overlap
		assertEquals(days.getWidth(), days.getSelectedView().getWidth());
	}

	@Test
	public void editorsMoveDay31ToLastDayOfShorterMonth() throws Exception {
		remind("明天早上8点提醒我开会");
		String time = at(1, 8, 0);
		int id = 1;
		// id starts at the spoken reminder's 1. Each save replaces the row, so the three editors
		// produce ids 2, 3 and 4.
		for (Class<?> screen : Arrays.asList(AlarmEditActivity2.class, AlarmEditActivity.class, ReminderEditActivity.class)) {
			Activity editor = Host.start(editIntent(screen, "开会", time));
			// 31 January, then April
			for (int[] wheel : new int[][]{{R.id.year, 2030 - 1900}, {R.id.month, 0}, {R.id.day, 30}, {R.id.month, 3}}) {
				View w = editor.findViewById(wheel[0]);
				if (w instanceof WheelView) {
					((WheelView) w).setCurrentItem(wheel[1]);
				} else {
					select(editor, wheel[0], wheel[1]);
				}
			}
			// April has no 31st, so the day falls back to the 30th while 08:00 stays.
			time = "2030-04-30 08:00";
			assertEquals(time, wheels(editor));
			editor.findViewById(R.id.item_alarmanager_ok).performClick();
			assertSaved(++id, "开会", time);
		}
	}

	/**
	 * Launches a fresh main screen and asks each text in order, so row ids follow argument order
	 * starting at 1.
	 */
	private void remind(String... texts) throws Exception {
		main = (MainActivity) Host.launch();
		for (String t : texts) {
			ask(main, t);
		}
	}

	/** The user's button, then 备忘录 in Settings. */
	private static Activity fromSettings(Activity main) throws Exception {
		main.findViewById(R.id.user_button).performClick();
		Activity settings = Host.start(shadowOf(main).getNextStartedActivity());
		settings.findViewById(R.id.setting_rl_alarm).performClick();
		Activity list = Host.start(shadowOf(settings).getNextStartedActivity());
		assertTrue(list instanceof ReminderActivity);
		return list;
	}

	/** Taps a row of the list, then a choice of the "操作选项" dialog; returns the screen it starts, if any. */
	private static Intent choose(Activity list, int row, int choice) throws Exception {
		ListView lv = list.findViewById(android.R.id.list);
		// A click on the list position opens the options dialog. getLatestDialog returns the
		// dialog shown most recently.
		shadowOf(lv).performItemClick(row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("操作选项", text(dialog.findViewById(R.id.title)));
		dialog.findViewById(choice).performClick();
		// Whichever choice is tapped has to dismiss the dialog.
		assertFalse(dialog.isShowing());
		Host.idle();
		return shadowOf(list).getNextStartedActivity();
	}

	/** A reminder said in MainActivity, then the given editor started directly as AlarmActivity would start it. */
	private Activity openEditor(Class<?> screen) throws Exception {
		remind("明天早上8点提醒我开会");
		Activity editor = Host.start(editIntent(screen, "开会", at(1, 8, 0)));
		assertEquals("开会", text(editor, R.id.item_alarmanager_content));
		assertEquals(at(1, 8, 0), wheels(editor));
		return editor;
	}

	/** The only stored reminder and the only alarm, whose request code is the row id. */
	private static void assertSaved(int id, String content, String time) {
		assertEquals(Arrays.asList(id + " " + content + " " + time), rows());
		assertEquals(Arrays.asList(alarm(id, content, time, 0)), alarms());
	}

	private static Intent editIntent(Class<?> screen, String content, String alarmtime) {
		// index 0 matches the extra that AlarmActivity passes for its first row.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("content", content)
				.putExtra("alarmtime", alarmtime).putExtra("index", 0);
	}

	/** A finger drags the wheel upward by a little more than one row. */
	private static void drag(View wheel) {
		// Coordinates are multiplied by density, so the 50-unit move covers the same distance in
		// dp on any display.
		float d = wheel.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100 * d, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 50 * d, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 50 * d, 0));
	}

	private static void select(Activity editor, int wheel, int position) throws Exception {
		((TosGallery) editor.findViewById(wheel)).setSelection(position);
		Host.idle();
	}

	/** The five wheels read as "yyyy-MM-dd HH:mm" (their first items: 1900, 1, 1, 0, 0). */
	private static String wheels(Activity editor) throws Exception {
		int[] first = {1900, 1, 1, 0, 0};
		// Idling first lets any pending selection or scroll work settle before the positions are
		// read.
		Host.idle();
		int[] ids = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.mins};
		int[] v = new int[5];
		for (int i = 0; i < 5; i++) {
			View w = editor.findViewById(ids[i]);
			// Value is the first item plus the position. For example, hour position 8 reads 0 + 8
			// = 8 and day position 0 reads 1.
			v[i] = first[i] + (w instanceof WheelView ? ((WheelView) w).getCurrentItem() : ((TosGallery) w).getSelectedItemPosition());
		}
		return String.format("%04d-%02d-%02d %02d:%02d", v[0], v[1], v[2], v[3], v[4]);
	}

	/** "yyyy-MM-dd HH:mm" of today plus days, at h:m. */
	private static String at(int days, int h, int m) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		// %tF gives the date as yyyy-MM-dd. Hour and minute come from h and m, never from the
		// current clock.
		return String.format("%tF %02d:%02d", c, h, m);
	}

	private static List<String> rows() {
		SQLiteDatabase db = SQLiteUtils.createDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		// Ordering by id lets the result be compared with expected ids in insertion order.
		Cursor c = db.rawQuery("select id, content, alarmtime from alarm order by id", null);
		List<String> rows = new ArrayList<>();
		while (c.moveToNext()) {
			rows.add(c.getInt(0) + " " + c.getString(1) + " " + c.getString(2));
		}
		c.close();
		db.close();
		return rows;
	}

	private static List<ScheduledAlarm> scheduled() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/** Each alarm as "request code, content, alarmtime at trigger time every interval", by request code. */
	private static List<String> alarms() {
		List<String> all = new ArrayList<>();
		for (ScheduledAlarm a : scheduled()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			// Every alarm must carry the ALARMRECEIVER action, so an alarm with any other action
			// fails here.
			assertEquals("android.intent.action.ALARMRECEIVER", i.getAction());
			all.add(shadowOf(a.operation).getRequestCode() + " " + i.getStringExtra("content") + " " + i.getStringExtra("alarmtime")
					+ String.format(" at %tF %<tT.%<tL every ", a.triggerAtTime) + a.getIntervalMs());
		}
		// A string sort puts the alarms in request-code order for the one-digit codes these tests
		// create.
		all.sort(null);
		return all;
	}

	private static String alarm(int code, String content, String time, long every) {
		// The trigger time is expected exactly at alarmtime, with zero seconds and milliseconds.
		return code + " " + content + " " + time + " at " + time + ":00.000 every " + every;
	}

	/** The rows the list shows, as "content alarmtime". */
	private static List<String> shown(Activity list) {
		ListView lv = list.findViewById(android.R.id.list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			rows.add(text(row.findViewById(R.id.remind_title)) + " " + text(row.findViewById(R.id.remind_content)));
		}
		return rows;
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void reminderToRepeatOnceSetsItsOneShotAlarm() throws Exception {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		JSONObject slots = new JSONObject().put("content", "开会").put("repeat", "ONCE")
				.put("datetime", new JSONObject().put("date", String.format("%tF", c)).put("time", "08:00:00"));
		JSONObject content = new JSONObject().put("service", "schedule").put("operation", "CREATE")
				.put("semantic", new JSONObject().put("slots", slots));
		// Feeds getYuyResult a hand-built result whose content is a schedule CREATE with repeat
		// ONCE, without speech or the main screen. No activity is launched, so main stays null.
		new YuyUtils().getYuyResult(RuntimeEnvironment.getApplication(), new JSONObject().put("resultCode", "null").put("msg", "")
				.put("moreResults", new JSONArray()).put("content", content.toString()).toString(), new Handler(Looper.getMainLooper()));
		Host.idle();
		assertSaved(1, "开会", at(1, 8, 0));
	}
}
