// Stand-in for the bank-card auth plug-in's InitTask (com.valbedor.authplugin.other): the plug-in's
// start-up query to its bank server, which can't be had. It adds nothing to what the merchant's
// auth XML gave, closes the wait dialog and lays out the screen.
package com.valbedor.authplugin.other;

import android.os.Handler;
import android.os.Looper;

import com.valbedor.authplugin.activity.DebitCardAuth;

public class InitTask {

    private final DebitCardAuth activity;

    public InitTask(DebitCardAuth activity) {
        this.activity = activity;
    }

    public void execute() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) return;
                if (activity.progressDialog != null) activity.progressDialog.dismiss();
                activity.initView();
            }
        });
    }
}
