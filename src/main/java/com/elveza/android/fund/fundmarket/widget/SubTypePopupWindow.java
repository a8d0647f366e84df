/*
 * Builds the same white, full-width popup list as a string menu, but hands the click listener
 * straight to the ListView. Nothing here dismisses the popup on a tap, so the listener passed to
 * setOnItemClickListener must call dismiss itself.
 */
package com.elveza.android.fund.fundmarket.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/** A drop-down list of the further fund types under the net-value category bar. */
public class SubTypePopupWindow extends PopupWindow {
	private final ListView listView;

	public SubTypePopupWindow(Context context) {
		super(context);
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
	}

	public void setItems(String[] items) {
		// Each call replaces the adapter together with its items.
		listView.setAdapter(new ArrayAdapter<String>(listView.getContext(), android.R.layout.simple_list_item_1, items));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public ListView getListView() {
		return listView;
	}
}
