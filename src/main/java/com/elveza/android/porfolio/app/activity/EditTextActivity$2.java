package com.elveza.android.porfolio.app.activity;

import android.content.Intent;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

class EditTextActivity$2 implements View.OnClickListener {
	final EditTextActivity activity;

	EditTextActivity$2(EditTextActivity activity) {
		this.activity = activity;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onClick(View v) {
		// -1 is RESULT_OK. The caller reads the text with getContent.
		activity.setResult(-1, new Intent().putExtra("ARG_CONTENT", activity.contentEdit.getText().toString()));
		activity.finish();
	}
}
