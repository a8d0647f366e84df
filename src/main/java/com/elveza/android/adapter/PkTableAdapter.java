/*
 * A ListView adapter that shows rows of string arrays as two columns: the first element as the key
 * and the second, when present, as the value. The constructor measures every key with a default
 * TextView paint and gives the first column a fixed width that fits the longest key. These layout
 * parameters are then shared by every row built in getView.
 */
package com.elveza.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;

import java.util.List;

public class PkTableAdapter extends BaseAdapter {
	/**
	 * Each row's element 0 is the key and element 1 is the value. The constructor reads element 0
	 * of every row.
	 */
	private List<String[]> rows;
	private LinearLayout.LayoutParams fullWidthParams;
	private LinearLayout.LayoutParams firstColumnParams;
	private LinearLayout.LayoutParams secondColumnParams;
	private Context context;

	public PkTableAdapter(Context context, List<String[]> rows) {
		this.rows = rows;
		this.context = context;

		// -1 means nothing has been measured yet, so the first key always sets the maximum.
		float maxElementLength = -1F;
		for (int i = 0; i < this.rows.size(); i++) {
			String[] s = this.rows.get(i);
			String key = s[0];
			// A new TextView is created for each row only to get a default paint, so keys are
			// measured at the default text size.
			Paint p = new TextView(this.context).getPaint();
			float elementLength = p.measureText(key);
			if (maxElementLength == -1F
					|| elementLength > maxElementLength) {
				maxElementLength = elementLength;
			}
		}

		fullWidthParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Key widths of 40.2 and 55.7 pixels give a column 56 pixels wide. With no rows, the
		// maximum stays -1, which as a width equals MATCH_PARENT.
		firstColumnParams = new LinearLayout.LayoutParams(
				(int) Math.ceil(maxElementLength),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		secondColumnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return this.rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row has the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so each call inflates a fresh row. Rows that are null or
		// empty return null.
		if (this.rows.get(position) != null
				&& this.rows.get(position).length >= 1) {
			// for PK offer dialog, we use two columns
			// first column is key, and second is value

			// load layout
			View v = LayoutInflater.from(this.context).inflate(
					R.layout.item_dialog_pk, null);

			// get container
			FrameLayout pkFrameLayout = (FrameLayout) v.findViewById(R.id.pk);

			// get content
			String key = this.rows.get(position)[0];
			// A row with only a key shows an empty value.
			String value = this.rows.get(position).length >= 2 ? this.rows.get(position)[1] : "";

			// create an row
			LinearLayout rootLayout = new LinearLayout(this.context);
			rootLayout.setLayoutParams(fullWidthParams);
			rootLayout.setOrientation(LinearLayout.HORIZONTAL);
			// Color 0 is fully transparent, so the row shows the container's background.
			rootLayout.setBackgroundDrawable(new ColorDrawable(0));

			// create columns
			// first column: keys
			TextView tv1 = new TextView(this.context);
			tv1.setLayoutParams(firstColumnParams);
			tv1.setText(key);
			tv1.setGravity(Gravity.LEFT);
			tv1.setTextColor(Color.BLACK);

			// second column: values
			TextView tv2 = new TextView(this.context);
			tv2.setLayoutParams(secondColumnParams);
			tv2.setText(value);
			tv2.setGravity(Gravity.LEFT);
			tv2.setTextColor(Color.BLACK);

			// insert into layout
			rootLayout.addView(tv1, 0);
			rootLayout.addView(tv2, 1);

			// insert into container
			pkFrameLayout.addView(rootLayout);

			return v;
		} else {
			return null;
		}
	}
}
