/*
 * Shows one line of text with the sina and tx bind flags of FundApp's weiboUser. The flags are
 * read once in onCreate, and nothing refreshes them later.
 */
package com.elveza.android.fund.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lists the weibo accounts bound to the app and whether each is bound.
 */
public class WeiboManageActivity extends Activity {
	protected TextView infoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		infoView = new TextView(this);
		layout.addView(infoView);
		setContentView(layout);
		com.elveza.android.fund.FundApp app = com.elveza.android.fund.FundApp.getFundAppInstance();
		// A missing app instance or weiboUser leaves the text empty. Otherwise it reads like
		// "sina:true tx:false".
		infoView.setText(app == null || app.weiboUser == null ? "" : ("sina:" + app.weiboUser.isSinaBind() + " tx:" + app.weiboUser.isTxBind()));
	}

}
