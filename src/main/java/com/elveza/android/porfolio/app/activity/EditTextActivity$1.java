package com.elveza.android.porfolio.app.activity;

import android.content.Intent;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

class EditTextActivity$1 implements View.OnClickListener {
	final EditTextActivity activity;

	EditTextActivity$1(EditTextActivity activity) {
		this.activity = activity;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onClick(View v) {
		// 0 is RESULT_CANCELED, yet the current text is still returned under "ARG_CONTENT".
		activity.setResult(0, new Intent().putExtra("ARG_CONTENT", activity.contentEdit.getText().toString()));
		activity.finish();
	}
}
