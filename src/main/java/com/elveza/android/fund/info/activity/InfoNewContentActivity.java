package com.elveza.android.fund.info.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * One notice of a fund's archives: of the parallel arrays the archives list passes on, the entry
 * at position (title, show time, source, article address), under the fund's name and code.
 */
public class InfoNewContentActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		Bundle b = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		int pos = b.getInt("position");
		tv.setText(b.getString("fundName", "") + " (" + b.getString("fundCode", "") + ")\n" + b.getString("infoTitle", "")
				+ "\n" + at(b.getStringArray("infoShowTimeArr"), pos) + " " + at(b.getStringArray("infoSourceArr"), pos)
				+ "\n" + at(b.getStringArray("articleArr"), pos));
		setContentView(tv);
	}

	private static String at(String[] arr, int i) {
		return arr != null && i >= 0 && i < arr.length && arr[i] != null ? arr[i] : "";
	}
}
