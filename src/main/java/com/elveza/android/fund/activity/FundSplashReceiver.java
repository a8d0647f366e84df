/*
 * Stores the splash config JSON carried in a broadcast's "splashJson" extra through
 * AppDataManager, so the response the splash-ad service broadcasts is kept on the device.
 */
package com.elveza.android.fund.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.fund.util.AppDataManager;
import com.elveza.android.fund.util.log.FundLogger;

public class FundSplashReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String newJson = intent.getStringExtra("splashJson");
		FundLogger.info("AAA", "newJson-->" + newJson);
		AppDataManager.getInstance().saveSplashJson(context, newJson);
	}
}
