package com.elveza.android.virtualtrade.activity.app;

import android.os.Bundle;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.virtualtrade.util.ActivityNavigator;
import com.elveza.android.virtualtrade.util.ClickThrottle;

class VMockTradingIndexActivity$1 implements View.OnClickListener {
	final VMockTradingIndexActivity activity;

	VMockTradingIndexActivity$1(VMockTradingIndexActivity activity) {
		this.activity = activity;
		if (Boolean.FALSE) {
			// 仅引用 Hack 类，不会执行
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onClick(View v) {
		// Throttled for 500 ms. This screen is not finished, so back from the form can return
		// here.
		ClickThrottle.throttle(v, 500);
		ActivityNavigator.navigate(activity,
				VCreateAccountNoActivity.class, 0, new Bundle());
	}
}
