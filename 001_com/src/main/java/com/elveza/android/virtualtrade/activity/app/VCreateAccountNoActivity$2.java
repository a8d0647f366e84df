package com.elveza.android.virtualtrade.activity.app;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.virtualtrade.activity.VMainActivity;
import com.elveza.android.virtualtrade.util.ActivityNavigator;

class VCreateAccountNoActivity$2 implements View.OnClickListener {
	final VCreateAccountNoActivity activity;

	VCreateAccountNoActivity$2(VCreateAccountNoActivity activity) {
		this.activity = activity;
		if (Boolean.FALSE) {
			// 仅引用 Hack 类，不会执行
			System.out.println(Hack.class);
		}
	}

	/**
	 * Opens the main screen, then finishes. This matches the hardware back key in onKeyDown, so
	 * both exits behave the same.
	 */
	@Override
	public void onClick(View v) {
		// 返回主界面
		ActivityNavigator.navigate(activity, VMainActivity.class, 0,
				null);
		activity.finish();
	}
}
