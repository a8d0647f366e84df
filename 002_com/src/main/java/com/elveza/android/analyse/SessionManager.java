/*
 * Keeps one app-wide session in static fields. onAppStart stamps the start time once, onResume and
 * onPause add up foreground time, and getSessionMap reports start time, login type and elapsed
 * seconds before resetting everything for the next onAppStart.
 */
package com.elveza.android.analyse;

import android.app.ActivityManager;
import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionManager {
	private static long startTime = 0l;
	private static long lastResumeTime = 0l;
	private static boolean isRun = false;
	private static long durationTime = 0l;
	private static String logInType = "0";

	public static void onResume(Context context) {

		// isRun keeps the first resume time through repeated resumes until a pause closes the
		// interval.
		if (!isRun) {
			isRun = true;
			lastResumeTime = System.currentTimeMillis();

		}
	}

	public static void onPause(Context context) {
		// Time is added only when another package's task is in front, so moving between this app's
		// own screens does not count as leaving.
		if (!CheckIsCurrentTask(context)) {

			long resumeTime = System.currentTimeMillis();
			durationTime += resumeTime - lastResumeTime;

			isRun = false;
		}
	}

	public static boolean CheckIsCurrentTask(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// The first entry is the most recently active task, and the package of its base activity
		// is compared with this app's package.
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(3);
		boolean isCurr = context.getPackageName().equals(
				taskInfo.get(0).baseActivity.getPackageName());
		return isCurr;
	}

	public static void onAppStart() {

		if (startTime == 0l) {
			startTime = System.currentTimeMillis();
			logInType = "0";
			isRun = false;
			lastResumeTime = 0l;
			durationTime = 0l;

		}
	}

	public static void setLoginType(String loginType) {
		logInType = loginType;
	}

	public static Map<String, String> getSessionMap() {
		Map<String, String> map = new HashMap<String, String>();
		if (startTime > 0l) {
			// Times are whole seconds: a start of 1700000123456 ms becomes 1700000123, and 90500
			// ms elapsed gives a duration of 90.
			map.put("start_time", String.valueOf(startTime / 1000));

			map.put("login_type", logInType);

			long duration = System.currentTimeMillis() - startTime;

			map.put("duration", String.valueOf(duration / 1000));

		}

		// The reset also runs when no session existed, so a second read in a row returns an empty
		// map.
		startTime = 0;
		durationTime = 0;
		logInType = "0";
		lastResumeTime = 0l;
		isRun = false;
		return map;
	}
}
