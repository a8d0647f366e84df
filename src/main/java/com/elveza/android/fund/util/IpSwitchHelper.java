/*
 * Asks the user with a yes/no dialog whether to switch the IP address, and on yes starts the
 * address choice screen, named by its class name. No is the default and only closes the dialog.
 */
package com.elveza.android.fund.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * The search word "pppppp" asks whether to open the server address choice (FundIPSelectActivity).
 */
public class IpSwitchHelper {

    public static void handleIpSwitch(final Activity activity) {
        // With no activity, or one that is finishing, nothing is shown, so no dialog is attached
        // to a window that is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("是否进入IP地址切换?")
                .setNegativeButton("否", null)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // The target is named by a string, so the compiler does not check it, and
                        // renaming that activity means changing this string too.
                        intent.setClassName(activity, "com.elveza.android.fund.fundmore.activity.FundIPSelectActivity");
                        activity.startActivity(intent);
                    }
                })
                .create().show();
    }
}
