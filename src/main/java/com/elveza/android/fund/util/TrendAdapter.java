/*
 * Shows a vector of string rows as list rows, each a horizontal layout of centred text cells that
 * share the width equally. Only the outer layout is reused; its cells are rebuilt on every getView
 * call.
 */
package com.elveza.android.fund.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

/**
 * Rows of the trend list under the fund trend chart: each row is one String[] (date, values...),
 * shown as equal-width cells.
 */
public class TrendAdapter extends BaseAdapter {
	private final Context context;
	private final Vector<String[]> data;

	public TrendAdapter(Context context, Vector<String[]> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null vector gives an empty list.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String[] row = data.get(position);
		// A recycled LinearLayout is cleared and refilled, so rows with different cell counts can
		// share it.
		LinearLayout layout = convertView instanceof LinearLayout ? (LinearLayout) convertView : new LinearLayout(context);
		layout.removeAllViews();
		for (String cell : row) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setText(cell);
			// Width 0 with weight 1 gives every cell an equal share, so three cells each take a
			// third.
			layout.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
		return layout;
	}
}
