package com.elveza.android.porfolio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Starts the activity of an intent: from a context (a new task when it is no activity), or for a
 * result (setRequestCode) from an activity or a fragment.
 */
public class ActivityRequest {

    private final Intent intent;
    private int requestCode = -1;

    public ActivityRequest(Intent intent) {
        this.intent = intent;
    }

    public ActivityRequest setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void start(Context context) {
        if (context instanceof Activity) {
            start((Activity) context);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void start(Activity activity) {
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public void start(Fragment fragment) {
        if (requestCode >= 0) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivity(intent);
        }
    }
}
