/*
 * Shows, in a single text line on a vertical layout built in code, which binding the starting
 * intent asked for, as read from its extras.
 */
package com.elveza.android.fund.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Binds a tencent weibo account; the bundle passed in says which binding is asked for.
 */
public class TXWeiboOAuthActivity extends Activity {
	protected TextView infoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		infoView = new TextView(this);
		layout.addView(infoView);
		setContentView(layout);
		Bundle b = getIntent().getExtras();
		// Without extras the line stays empty, while a bundle lacking "bind" shows the word
		// "null", since String.valueOf turns a null string into that text.
		infoView.setText(b == null ? "" : String.valueOf(b.getString(WeiboConstant.BIND)));
	}

}
