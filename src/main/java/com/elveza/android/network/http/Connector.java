package com.elveza.android.network.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of mobile connection the device is on, as the older fund screens ask for it.
 */
public class Connector {

	/**
	 * The access point name of the active mobile connection in lower case (e.g. "cmwap",
	 * "cmnet"); null on Wi-Fi or with no connection.
	 */
	public static String NetType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return null;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE || info.getExtraInfo() == null) {
			return null;
		}
		return info.getExtraInfo().toLowerCase();
	}

	/** Whether the active connection goes through a WAP access point. */
	public static boolean isWap(Context context) {
		String type = NetType(context);
		return type != null && type.contains("wap");
	}

	/** Opens a connection to the address (the older fund screens read their pages through it). */
	public static java.net.HttpURLConnection openConnection(java.net.URL url) throws java.io.IOException {
		return (java.net.HttpURLConnection) url.openConnection();
	}
}
