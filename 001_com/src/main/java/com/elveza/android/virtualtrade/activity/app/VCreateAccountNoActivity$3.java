package com.elveza.android.virtualtrade.activity.app;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

class VCreateAccountNoActivity$3 implements TextWatcher {
	final VCreateAccountNoActivity activity;

	VCreateAccountNoActivity$3(VCreateAccountNoActivity activity) {
		this.activity = activity;
		if (Boolean.FALSE) {
			// 仅引用 Hack 类，不会执行
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shows the clear button only while the name field has text. TextUtils.isEmpty treats null
		// and empty alike.
		if (TextUtils.isEmpty(s)) {
			activity.clearButton.setVisibility(View.INVISIBLE);
		} else {
			activity.clearButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
