package com.elveza.android.fund.fundmarket.adapter;

import android.content.Context;
import android.view.View;

/** Builds the two halves of one table row (the fixed left part and the scrolling right part). */
public interface TableRowBinder {
	View bindLeft(Context context, Object item, View convertView);

	View bindRight(Context context, Object item, View convertView);
}
