package com.elveza.android.porfolio.app.activity;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

class PFTransferListActivity$1 implements View.OnClickListener {
	final PFTransferListActivity activity;

	PFTransferListActivity$1(PFTransferListActivity activity) {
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
