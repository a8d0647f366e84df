package com.elveza.android.porfolio.app.activity;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

class PortfolioAddIntroduce$1 implements View.OnClickListener {
	final PortfolioAddIntroduce activity;

	PortfolioAddIntroduce$1(PortfolioAddIntroduce activity) {
		this.activity = activity;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onClick(View v) {
		// Closes the screen without setting a result.
		activity.finish();
	}
}
