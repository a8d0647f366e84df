/*
 * On the screen-unlock broadcast (ACTION_USER_PRESENT), asks NsmManager to reconnect, but only
 * when the app is in the foreground at that moment. Any error is swallowed.
 */
package com.elveza.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.network.nsm.NsmManager;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.helper.Logger2;

/**
 * 处理手机解锁的BroadcastReceiver，
 * 解锁时应用在前台则通知网络管理恢复连接
 */
public class UnLockedScreenReceiver extends BroadcastReceiver {
    private static final String TAG = "UnLockedScreenReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            String pkg = intent.getPackage();
            boolean isAppInForeground = AppUtil.isAppInForeground(context);

            // The action and package are logged for every broadcast received, before any
            // filtering.
            Logger2.i(TAG, "onReceive intent action=" + action + " and package=" + pkg);

            if (context == null || action == null)
                return;

            // An unlock while the app is in the background does nothing here.
            if (action.equals(Intent.ACTION_USER_PRESENT)) {
                if (isAppInForeground) {
                    NsmManager.getInstance().reconnect(true);
                }
            }
        } catch (Throwable e) {
            // ignore
        }
    }
}
