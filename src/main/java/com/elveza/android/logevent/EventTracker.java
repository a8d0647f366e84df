package com.elveza.android.logevent;

import android.text.TextUtils;

import com.elveza.android.util.AppContext;

/**
 * Sends an ad's tracking code (the code carried by the ad data) to the app's event log; an ad
 * without a code sends nothing.
 */
public class EventTracker {

    public static void track(String code) {
        if (!TextUtils.isEmpty(code)) {
            EMLogEvent.w(AppContext.getContext(), code);
        }
    }

    /** Sends the code as an event of the given page (as the home trade module logs its entries). */
    public static void track(String pageId, String code) {
        if (!TextUtils.isEmpty(code)) {
            EMLogEvent.w(pageId, code);
        }
    }
}
