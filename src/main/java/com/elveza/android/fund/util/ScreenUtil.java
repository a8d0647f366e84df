package com.elveza.android.fund.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen sizes for the fund pages, and one text size cached in pixels (0 while unset). */
public class ScreenUtil {

	private static int cachedTextSize;

	public static int getCachedTextSize() {
		return cachedTextSize;
	}

	public static void setCachedTextSize(int size) {
		cachedTextSize = size;
	}

	/** {width, height} of the screen in pixels. */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
