/*
 * Calls its ForegroundListener's onReturnToForeground when it receives the ACTION_AUTO_REFRESH
 * broadcast defined here; all other actions are ignored.
 */
package com.elveza.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ResumeToForegroundReceiver extends BroadcastReceiver {
    public static final String ACTION_AUTO_REFRESH = "com.elveza.android.berlin.action.broadcast.AUTO_REFRESH_WHEN_RETURN_TO_APP";

    private ForegroundListener listener;

    public ResumeToForegroundReceiver(ForegroundListener listener) {
        this.listener = listener;
    }

    public interface ForegroundListener {
        void onReturnToForeground();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(ResumeToForegroundReceiver.ACTION_AUTO_REFRESH)) {
            // The listener gets no arguments, so it must read any state it needs by itself.
            listener.onReturnToForeground();
        }
    }

}
