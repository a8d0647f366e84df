package com.elveza.android.porfolio.app.activity;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

class FollowPortfolioListActivity$1 implements View.OnClickListener {
	final FollowPortfolioListActivity activity;

	FollowPortfolioListActivity$1(FollowPortfolioListActivity activity) {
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
