/*
 * Builds a screen in code: a vertical layout holding a text line with the launching intent's
 * "stockName" extra, followed by an empty edit box.
 */
package com.elveza.android.fund.guba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Writes a new post into the bar of stockId/stockName.
 */
public class PubArticleActivity extends Activity {
	protected TextView infoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		infoView = new TextView(this);
		layout.addView(infoView);
		setContentView(layout);
		// setContentView has already run, so the edit box added next through infoView's parent
		// goes into the same layout, below the name.
		infoView.setText(getIntent().getStringExtra("stockName"));
		((LinearLayout) infoView.getParent()).addView(new EditText(this));
	}

}
