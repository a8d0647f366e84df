/*
 * Shows four string extras, keyed by PurchasePreviewActivity's constants, as three lines in one
 * TextView: the name with its code in parentheses, then the amount, then the apply work day.
 */
package com.elveza.android.fund.activity.fundtrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The purchase accepted page: the fund, amount and work day the purchase preview passes on.
 */
public class ApplyAcceptedActivity extends Activity {
	protected TextView infoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		infoView = new TextView(this);
		layout.addView(infoView);
		setContentView(layout);
		Intent i = getIntent();
		// A missing extra is joined in as the text "null", so a missing code shows as
		// "Name(null)".
		infoView.setText(i.getStringExtra(PurchasePreviewActivity.KEY_FUND_NAME) + "(" + i.getStringExtra(PurchasePreviewActivity.KEY_FUND_CODE) + ")\n"
				+ i.getStringExtra(PurchasePreviewActivity.KEY_AMOUNT) + "\n" + i.getStringExtra(PurchasePreviewActivity.KEY_APPLY_WORK_DAY));
	}

}
