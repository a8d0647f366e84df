/*
 * Handles connectivity broadcasts by reading the active network and storing its lowercase type
 * name in NetworkStateHolder.networkName, or an empty string when no network is available. When a
 * network is available and this app's package owns the base activity of the top running task, it
 * also marks NetworkSessionManager as network-changed. The manager and network info fields keep
 * the last lookup between broadcasts.
 */
package com.elveza.android.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elveza.android.network.state.NetworkStateHolder;
import com.elveza.android.network.nsm.NetworkSessionManager;
import com.elveza.android.util.log.LogFactory;

import java.util.List;

public class ConnectivityReceiver extends BroadcastReceiver {
	private final String logTag = "EmNet:ConnectivityReceiver";
	private LogFactory.Logger logger = LogFactory.getLogger(logTag);
	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts with other actions, or a null context, are ignored.
		if (context == null || !action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
			return;
		logger.log("network status changed, it will notify communication thread,");
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			String name = networkInfo.getTypeName().toLowerCase();
			logger.log("current network is ok,the name：" + name);
			ActivityManager systemService = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the top task is requested. Comparing its base activity's package with ours
			// tells whether this app is in the foreground, and the session manager is flagged only
			// in that case.
			List<ActivityManager.RunningTaskInfo> runningTasks = systemService.getRunningTasks(1);
			String packageName = context.getPackageName();

			if (runningTasks != null && !runningTasks.isEmpty()
					&& packageName.equals(runningTasks.get(0).baseActivity.getPackageName())) {
				NetworkSessionManager.getInstance().setNetworkChanged(true);
			}
			setNetworkName(true, name);
		} else {
			logger.log("no network available!!");
			// An empty name is what marks "no network" for readers of NetworkStateHolder.
			setNetworkName(false, "");
		}
	}

	private void setNetworkName(boolean isAvailable, String name) {
		NetworkStateHolder.networkName = name;

	}
}
