/*
 * Handles the com.elveza.emtracking.config broadcast by mapping an integer receiverActionType
 * extra onto Tracker calls: set a track mode, force an upload, or leave float mode. It does
 * nothing unless Tracker reports config enabled.
 */
package com.elveza.android.lib.tracking.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.lib.tracking.R;
import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.lib.tracking.utils.ToastUtils;

public class ConfigReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored, and a null action is caught before equals
        // is called on it.
        if (intent.getAction() != null && intent.getAction().equals("com.elveza.emtracking.config")) {

            if (!Tracker.getInstance().isConfigEnabled()) return;

            // A missing extra yields -1 and falls to default, so nothing happens. For example, a
            // value of 3 selects track mode 1001.
            int receiverAction = intent.getIntExtra("receiverActionType", -1);
            switch (receiverAction) {
                case 2:
                    Tracker.getInstance().setTrackMode(1000);
                    break;
                case 3:
                    Tracker.getInstance().setTrackMode(1001);
                    break;
                case 4:
                    Tracker.getInstance().setTrackMode(1002);
                    break;
                case 5:
                    Tracker.getInstance().setTrackMode(1003);
                    break;
                case 6:
                    Tracker.getInstance().forceUpload();
                    break;
                // The toast about the float permission is shown before float mode is exited.
                case 1:
                    ToastUtils.showLongToastResource(R.string.em_track_float_permission);
                    Tracker.getInstance().exitFloatMode();
                    break;
                default:
                    break;
            }
        }
    }
}
