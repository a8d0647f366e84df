package com.elveza.android.fund.info.util;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The news list adapter: binds each map's keys to the row's text views.
 */
public class MySimpleAdapter extends SimpleAdapter {
	public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	/** Shows the rows again after their read flags (isClicked) changed. */
	public void refreshDB() {
		notifyDataSetChanged();
	}
}
