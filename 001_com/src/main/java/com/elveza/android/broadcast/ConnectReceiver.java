/*
 * Turns connectivity-change broadcasts into a callback. It ignores null input, a missing listener
 * and other actions, then samples network availability, network type name and foreground state. It
 * logs them and passes availability and foreground state to the NetworkChangeListener given at
 * construction. Any throwable during handling is swallowed.
 */
package com.elveza.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ThreadUtil;
import com.elveza.android.util.Logger2;

/**
 * <p>网络切换通知</p>
 *
 */
public class ConnectReceiver extends BroadcastReceiver {

    /**
     * Set once in the constructor; a null listener makes every broadcast return early.
     */
    private NetworkChangeListener listener;

    public ConnectReceiver(NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            if (null == context || null == intent) {
                return;
            }
            // 监控网络状态切换的监控
            if (null == listener) {
                return;
            }
            String action = intent.getAction();
            // Only the connectivity-change action continues; any other action is dropped without
            // logging.
            if (!(null != context && action.equals("android.net.conn.CONNECTIVITY_CHANGE"))) {
                return;
            }
            // 处理网络切换事件的改变
            {
                // 校验一下网络
                boolean isConnected = NetworkUtil.isNetworkAvailable(context);
                // 当前网络类型 wifi，3g
                String netTypeName = NetworkUtil.getNetTypeName(context);
                // 当前app是否在前台
                boolean isForeground = ThreadUtil.isAppInForeground(context);
                // The network type name is sampled only for this log line and is not passed to the
                // listener.
                Logger2.info("ConnectReceiver", "onReceive()... action=" + action
                        + ", isConnected=" + isConnected + ", NetTypeName=" + netTypeName + ", isAppInForeground=" + isForeground);
                if (listener != null) {
                    listener.onNetworkChanged(context, isForeground, isConnected);
                }
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Callers extend this to react; both flags are sampled when each broadcast arrives, so they
     * describe that moment rather than a change from the previous call.
     */
    public static abstract class NetworkChangeListener {
        /**
         * 网络状态改变,调整
         *
         * @param isForeground 是否在界面了
         * @param isConnected 当前网络是否可用
         */
        public abstract void onNetworkChanged(Context context, boolean isForeground, boolean isConnected);
    }
}
