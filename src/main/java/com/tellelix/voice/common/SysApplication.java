/*
 * Process-wide registry of open screens: activities add themselves through the lazily created
 * singleton, and exit() finishes every recorded activity that is still open, empties the list,
 * then kills the current process.
 */
package com.tellelix.voice.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，退出时统一关闭
 */
public class SysApplication {

	private static SysApplication instance;
	private List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Synchronized so that two threads calling this first cannot each create their own instance.
	 */
	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 关闭所有记录的界面并结束进程
	 */
	public void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
