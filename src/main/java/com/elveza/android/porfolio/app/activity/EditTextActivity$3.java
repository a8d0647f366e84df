package com.elveza.android.porfolio.app.activity;

import android.text.Editable;
import android.text.TextWatcher;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.R;

class EditTextActivity$3 implements TextWatcher {
	final EditTextActivity activity;

	EditTextActivity$3(EditTextActivity activity) {
		this.activity = activity;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Characters left out of 140, e.g. 100 typed gives 40. A null text counts as empty.
		int size = 140 - (s == null ? 0 : s.length());
		// Past 140 the hint is cleared instead of showing a negative count.
		activity.hintView.setText(size >= 0 ? activity.getString(R.string.pf_edit_hint, size) : null);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
