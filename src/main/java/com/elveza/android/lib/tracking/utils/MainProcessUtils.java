/*
 * True when the current process name equals the package name, meaning the main process.
 */
package com.elveza.android.lib.tracking.utils;

import android.content.Context;

public class MainProcessUtils {

	public static boolean isMainProcess(Context context) {
		return context.getPackageName().equals(SystemUtils.getCurrentProcessName(context));
	}
}
