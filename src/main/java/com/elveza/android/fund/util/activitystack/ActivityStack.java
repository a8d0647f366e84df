/*
 * Holds a process-wide activity registry in static fields behind one eager instance. finishAll
 * finishes the listed activities, and refreshCurrentActivity makes the list's last element
 * current, caching its toString text for getCurrentActivityName to trim.
 */
package com.elveza.android.fund.util.activitystack;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈的工具类，保存Activity列表和当前Activity，可把所有Activity推出
 */
public class ActivityStack {
	private static ActivityStack instance = new ActivityStack();
	public static List<Activity> activities = new ArrayList<Activity>();
	public static Activity topActivity;
	public static String currentActivityName;

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		return instance;
	}

	/**
	 * 全部推出
	 */
	public void finishAll() {
		// Walks from the last index down to 0, skipping null slots.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i) != null) {
				activities.get(i).finish();
			}

		}
	}

	public List<Activity> getActivities() {
		return activities;
	}

	/**
	 * 获取当前Activity
	 * 
	 */
	public Activity getCurrentActivity() {
		return topActivity;
	}

	/**
	 * 设置当前的activity
	 * 
	 */
	public void setCurrentActivity(Activity activity) {
		topActivity = activity;
		currentActivityName = activity.toString();
	}

	/**
	 * 刷新当前的activity
	 * */
	public void refreshCurrentActivity() {
		if (activities.size() - 1 >= 0)
			setCurrentActivity(activities.get(activities.size() - 1));
	}

	/**
	 * 获取当前Activity名称
	 * */
	public String getCurrentActivityName() {
		String name = "";
		try {
			// For "a.b.MainActivity@1f2e" this takes the text after the last dot up to '@', giving
			// "MainActivity". Without an '@', substring throws and the raw string is returned.
			if (currentActivityName != null)
				name = currentActivityName.substring(currentActivityName.lastIndexOf(".") + 1, currentActivityName.indexOf("@"));
		} catch (Exception e) {
			name = currentActivityName;
		}
		return name;

	}
}
