package com.elveza.android.util.ui;

import android.view.View;

import com.elveza.android.lib.tracking.utils.ViewUtils;
import com.elveza.android.logevent.EMLogEvent;

/** Logs a tap on a view as a click event named by the view's resource name. */
public class ClickTracker {

    public static void track(View view) {
        String name = ViewUtils.getViewResourceName(view);
        if (name != null && name.length() > 0) {
            EMLogEvent.w(view, name);
        }
    }
}
