package com.elveza.android.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Memory state of the device as the system reports it (ActivityManager.MemoryInfo).
 */
public class MemoryInfoUtil {

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    /** Free memory, as "N MB". */
    public static String getAvailableMemory(Context context) {
        return (memoryInfo(context).availMem >> 20) + " MB";
    }

    /** True when the system counts the device as low on memory. */
    public static boolean isLowMemory(Context context) {
        return memoryInfo(context).lowMemory;
    }
}
