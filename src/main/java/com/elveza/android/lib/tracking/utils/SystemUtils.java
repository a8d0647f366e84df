/*
 * Stateless helpers used across the tracking code: blank checks, class names, ids, stack-trace
 * text, number formatting, process lookup and stream reading. getFilesDirPath takes its directory
 * from Tracker.getContext().
 */
package com.elveza.android.lib.tracking.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;

import com.elveza.android.lib.tracking.Tracker;

public class SystemUtils {

	/**
	 * True for null, empty, whitespace-only, or exactly "null"; " null " is false because it is
	 * neither empty after trimming nor equal to "null".
	 */
	public static boolean isBlank(String str) {

		int len;
		if ((str == null) || ("".equals(str.trim())) || ("null".equals(str))
				|| ((len = str.length()) == 0))
			return true;
		for (int i = 0; i < len; ++i) {
			switch (str.charAt(i)) {

			case '\r':
			case '\n':
			case ' ':
			case '\t':
				break;

			default:
				return false;
			}
		}
		return true;
	}

	public static String getFilesDirPath() {
		return Tracker.getContext().getFilesDir().getAbsolutePath();
	}

	/**
	 * Unwraps a WeakReference to name its referent; a cleared reference or null input gives null,
	 * and an anonymous class gives "".
	 */
	public static String getSimpleClassName(Object obj) {
		String clzName = null;

		if (obj != null) {
			if (obj instanceof WeakReference) {
				if (((WeakReference) obj).get() != null) {
					clzName = ((WeakReference) obj).get().getClass()
							.getSimpleName();
				}
			} else {
				clzName = obj.getClass().getSimpleName();
			}
		}

		return clzName;
	}

	public static String buildUniqueId(int type){
		// Type, underscore, package value, then a seconds-resolution timestamp with no separator,
		// so type 2 and package "pkg" give "2_pkg" followed by the timestamp; calls in the same
		// second with equal type repeat.
		String appId = "" + type + "_" +DeviceInfo.getAppPackageName() +  TimeFormatUtils.nowFileTimestamp();
		return appId;
	}

	public static String stackTraceToString(Throwable t) {
		String error = null;

		if (t != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);

			pw.append("错误信息=");
			t.printStackTrace(pw);
			Throwable cause = t.getCause();

			while (cause != null) {
				cause.printStackTrace(pw);
				cause = cause.getCause();
			}

			pw.close();
			error = sw.toString();
		}

		return error;
	}

	public static String intToString(int i) {
		String temp = i + "";
		return temp;
	}

	public static String formatDouble(double number,int scale) {
		// new BigDecimal(double) keeps the exact binary value, so 2.675 at scale 2 becomes 2.67,
		// and the round trip through double drops trailing zeros, so 1.5 at scale 2 prints "1.5".
		String temp = new BigDecimal(number).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
		return temp;
	}

	public static String getCurrentProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
		if (runningAppProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
				// 遍历所有应用程序，直到找到符合当前进程id的那条应用程序记录
				if (appProcess.pid == pid) {
					if (appProcess.processName != null) {
						// 返回当前进程名
						return appProcess.processName;
					}
				}
			}
		}
		// Null when the process list is null or has no entry with this pid.
		return null;
	}

	/**
	 * 读取流字节
	 */
	public static byte[] readStreamBytes(InputStream inputStream)
			throws IOException {
		// Reads in 100-byte chunks until read returns zero or less; the stream is left open for
		// the caller to close.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] bytes = new byte[100];
		int len;
		while ((len = inputStream.read(bytes, 0, 100)) > 0)
			outputStream.write(bytes, 0, len);
		return outputStream.toByteArray();
	}
}
