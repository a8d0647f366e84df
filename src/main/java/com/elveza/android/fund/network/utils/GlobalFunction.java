package com.elveza.android.fund.network.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

/**
 * Checks that the device has a connection and tells the handler: arg1 1 when connected, 0 when
 * not.
 */
public class GlobalFunction {

	public static void checkConnect(Handler handler, Context context) {
		boolean connected = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			connected = info != null && info.isConnected();
		} catch (Exception e) {
			connected = false;
		}
		Message msg = handler.obtainMessage();
		msg.arg1 = connected ? 1 : 0;
		handler.sendMessage(msg);
	}
}
