/*
 * Reacts to any broadcast it receives: whenever NetWorkManager reports no available network, it
 * posts a fixed disconnection notice through the NotificationHelper singleton.
 */
package com.elveza.android.fund.centralis.network.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.fund.util.notification.NotificationHelper;
import com.elveza.android.fund.util.serverchoose.NetWorkManager;

public class ConnectReceiver extends BroadcastReceiver {
	
	private static final String TAG = "ConnectReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(!NetWorkManager.isNetworkAvailable(context)) {
			showNetworkTip(context);
		}
	}

	private void showNetworkTip(Context context) {
		NotificationHelper notHelper = NotificationHelper.getInstance(context);
		// If getInstance returns null, no notice is shown and nothing is reported.
		if(notHelper!=null) {
			notHelper.showNotification("您的网络似乎已断开连接");
		}
	}

}
