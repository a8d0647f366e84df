package com.elveza.android.fund.util;

import android.content.Context;

/** Sizes in pixels for the fund screens. */
public class DisplayUtil {
	/** The size of a dimension resource (given in sp) in pixels. */
	public static float sp2px(Context context, int dimenRes) {
		return context.getResources().getDimension(dimenRes);
	}
}
