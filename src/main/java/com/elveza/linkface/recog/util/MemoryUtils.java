/*
 * Reads the system-wide ActivityManager memory snapshot. startCapture uses both the available
 * bytes and the low-memory flag to pick a camera.
 */
package com.elveza.linkface.recog.util;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtils {
	/**
	 * 获得系统当前可用内存
	 */
	public static long getAvailableMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is measured in bytes.
        return mi.availMem;
	}
	
	/**
	 * 获得系统当前是否内存紧缺
	 */
	public static boolean isLowMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.lowMemory;
	}
}
