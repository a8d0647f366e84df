package com.elveza.android.fund.util;

import android.content.Context;

public class AppTypeManager {

	public static AppType appType = AppType.TTJJ;

	public enum AppType {
		TTJJ,
		HQB,
		DQB
	}

	public static String getChannelId(Context context) {
		return getChannel(context);
	}

	public static String getChannel(Context context) {
		return "eastmoneyjj";
	}

	/**
	 * The app's folder on the storage: the channel name, as StorageDirs uses it.
	 */
	public static String getAppDirName(Context context) {
		return getChannel(context);
	}

	public static String getAppDirName() {
		return getChannel(null);
	}

}
