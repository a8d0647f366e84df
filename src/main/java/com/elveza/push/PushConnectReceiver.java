/*
 * Restarts the push service whenever a broadcast arrives while the network is available, building
 * the push account from the current user. Each instance drops the first connectivity-change
 * broadcast it receives; after that, any broadcast restarts push if the network is up.
 */
package com.elveza.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.elveza.account.AccountManager;
import com.elveza.android.push.PushManager;
import com.elveza.android.push.sdk.PushLogger;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.NetworkUtil;

/**
 * 推送网络监听
 */
public class PushConnectReceiver extends BroadcastReceiver {

    /**
     * Set by the first connectivity broadcast and never reset, so only that one broadcast per
     * instance is dropped.
     */
    private boolean connectivityChanged = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PushLogger.log("push connect receive action=" + action);
        // the first connectivity broadcast is skipped
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && !connectivityChanged) {
            connectivityChanged = true;
            return;
        }

        // Actions other than the connectivity change skip the first-broadcast check and come
        // straight here.
        if (NetworkUtil.isNetworkAvailable()) {
            PushLogger.log("network connected and restart push service");
            PushManager.startPush(AppContext.getContext(), PushHelper.createPushInfo(AccountManager.user));
        }
    }
}
