/*
 * Mutable reminder bean; alarmtime is plain text, and no check on its form is made here.
 */
package com.tellelix.voice.ui.alarm;

/**
 * 一条提醒：内容和时间（yyyy-MM-dd HH:mm）
 */
public class AlarmInfo {
	private String content;
	private String alarmtime;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAlarmtime() {
		return alarmtime;
	}

	public void setAlarmtime(String alarmtime) {
		this.alarmtime = alarmtime;
	}
}
