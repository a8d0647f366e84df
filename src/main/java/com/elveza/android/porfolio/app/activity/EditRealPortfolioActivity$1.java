package com.elveza.android.porfolio.app.activity;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

class EditRealPortfolioActivity$1 implements View.OnClickListener {
	final EditRealPortfolioActivity activity;

	EditRealPortfolioActivity$1(EditRealPortfolioActivity activity) {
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
