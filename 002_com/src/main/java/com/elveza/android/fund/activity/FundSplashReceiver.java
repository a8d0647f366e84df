package com.elveza.android.fund.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.fund.util.RefreshListener;
import com.elveza.android.fund.util.log.FundLog;

public class FundSplashReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String newJson = intent.getStringExtra("splashJson");
		FundLog.info("AAA", "newJson-->" + newJson);
		RefreshListener.getInstance().saveSplashJson(context, newJson);
	}
}
