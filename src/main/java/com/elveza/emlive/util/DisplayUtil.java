package com.elveza.emlive.util;

import android.content.Context;

/**
 * Screen units of the live pages.
 */
public class DisplayUtil {

    /** dp to pixels at the screen's density, rounded. */
    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
