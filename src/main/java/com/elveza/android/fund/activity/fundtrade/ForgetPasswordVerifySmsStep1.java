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
 * Step two of the forgotten trade password: the SMS code sent to the phone of the customer found in step one.
 */
public class ForgetPasswordVerifySmsStep1 extends Activity {
	protected TextView infoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		infoView = new TextView(this);
		layout.addView(infoView);
		setContentView(layout);
		final EditText code = new EditText(this);
		((LinearLayout) infoView.getParent()).addView(code);
		infoView.setText(getIntent().getStringExtra(ForgetPasswordStep1.KEY_CUSTOMER_NO) + " " + getIntent().getStringExtra(ForgetPasswordStep1.KEY_MOBILE_PHONE));
	}

}
