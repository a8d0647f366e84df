/*
 * Lays out a vertical column in code, with infoView on top and then the input box and OK button.
 * Only tapping OK sets a result and closes the screen, so leaving another way gives the caller no
 * "raretext" extra.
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
 * Picks a rare character: the typed text goes back to the caller as raretext.
 */
public class SearchRarelyWordActivity extends Activity {
	protected TextView infoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		infoView = new TextView(this);
		layout.addView(infoView);
		setContentView(layout);
		// The next views go into infoView's parent, which is the layout built above only because
		// infoView was added to it first.
		final EditText word = new EditText(this);
		Button ok = new Button(this);
		ok.setText("OK");
		((LinearLayout) infoView.getParent()).addView(word);
		((LinearLayout) infoView.getParent()).addView(ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read when OK is tapped, so an empty box returns "".
				setResult(RESULT_OK, new Intent().putExtra("raretext", word.getText().toString()));
				finish();
			}
		});
	}

}
