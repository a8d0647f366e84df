package com.elveza.android.porfolio.app.activity;

import android.os.Bundle;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.util.ActivityNavigator;

class PortfolioAddIntroduce$2 implements View.OnClickListener {
	final PortfolioAddIntroduce activity;

	PortfolioAddIntroduce$2(PortfolioAddIntroduce activity) {
		this.activity = activity;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onClick(View v) {
		// Passes the edited text under "ARG_CONTENT" with request code 2000, then closes this
		// screen straight away.
		Bundle params = new Bundle();
                params.putString("ARG_CONTENT", activity.contentEdit.getText().toString());
                ActivityNavigator.navigateForResult(activity, params, 2000);
                activity.finish();
	}
}
