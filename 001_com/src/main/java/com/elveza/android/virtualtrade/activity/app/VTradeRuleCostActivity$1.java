package com.elveza.android.virtualtrade.activity.app;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

class VTradeRuleCostActivity$1 implements View.OnClickListener {
	final VTradeRuleCostActivity activity;

	VTradeRuleCostActivity$1(VTradeRuleCostActivity activity) {
		this.activity = activity;
		if (Boolean.FALSE) {
			// 仅引用 Hack 类，不会执行
			System.out.println(Hack.class);
		}
	}

	/**
	 * Only finishes, so the previous screen in the stack is shown.
	 */
	@Override
	public void onClick(View v) {
		// 返回主界面
		activity.finish();
	}
}
