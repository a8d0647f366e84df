/*
 * On the boot-completed broadcast, restarts push by building push info from the current
 * AccountManager.user and passing it to PushManager.restartPush. The action of every broadcast is
 * logged first, and exceptions are logged rather than thrown.
 */
package com.elveza.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.account.AccountManager;
import com.elveza.android.push.PushManager;
import com.elveza.android.util.Logger2;
import com.elveza.push.PushHelper;

/**
 * <p>开机启动服务</p>
 *
 */
public class RestartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Logger2.debug("notify...>>>" + intent.getAction());

            if ((context != null)
                && intent.getAction()
                .equals(Intent.ACTION_BOOT_COMPLETED)) {
                Logger2.debug("RestartReceiver", "==========================>>>>>>>>>>>>>>>>>>>>>>>>>RestartReceiver Start");
                // The first argument is always false; the user data is whatever
                // AccountManager.user holds when the boot broadcast arrives.
                PushManager.restartPush(false,
                    PushHelper.createPushInfo(AccountManager.user));
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }
}
