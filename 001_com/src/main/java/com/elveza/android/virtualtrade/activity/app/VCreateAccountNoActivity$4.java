package com.elveza.android.virtualtrade.activity.app;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

class VCreateAccountNoActivity$4 implements View.OnClickListener {
	final VCreateAccountNoActivity activity;

	VCreateAccountNoActivity$4(VCreateAccountNoActivity activity) {
		this.activity = activity;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onClick(View v) {
		// Clearing fires the text watcher, which hides this button again.
		activity.nameInput.setText("");
	}
}
