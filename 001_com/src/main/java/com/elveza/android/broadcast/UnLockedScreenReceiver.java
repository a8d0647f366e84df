/*
 * Reacts to screen-unlock broadcasts by asking the NetworkStateMonitor singleton to check the
 * network, but only while the app is in the foreground. Every broadcast is logged with its action
 * and package, and any throwable is swallowed.
 */
package com.elveza.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.network.nsm.NetworkStateMonitor;
import com.elveza.android.util.ThreadUtil;
import com.elveza.android.util.Logger2;

/**
 * <p>解锁的广播接收</p>
 *
 */
public class UnLockedScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String Tag = "UnLockedScreenReceiver";
            String action = intent.getAction();
            String packageName = intent.getPackage();

            // 当前app是否在前台
            boolean isForeground = ThreadUtil.isAppInForeground(context);

            Logger2.info(Tag, "onReceive intent action=" + action + " and package="
                + packageName);
            // Foreground state is sampled before this test for every broadcast; the user-present
            // action alone is not enough, and unlocks while in the background are only logged.
            if (null != context && action != null
                && action.equals(Intent.ACTION_USER_PRESENT) && isForeground) {
                // 解锁广播的时候触发网络进行
                NetworkStateMonitor.getInstance().checkNetwork(true);
            }

        } catch (Throwable e) {

        }
    }

}
