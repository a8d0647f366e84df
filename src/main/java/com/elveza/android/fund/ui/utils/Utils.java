package com.elveza.android.fund.ui.utils;

import android.content.Context;
import android.os.Build;

import com.elveza.android.fund.util.DisplayFormatUtil;

/**
 * Screen helpers of the older fund screens.
 */
public class Utils {

	/** dp as pixels on this screen. */
	public static int dip2px(Context context, float dp) {
		return DisplayFormatUtil.dip2px(context, dp);
	}

	/** Whether the device runs at least the given API level. */
	public static boolean compareSDKVersion(int version) {
		return Build.VERSION.SDK_INT >= version;
	}
}
