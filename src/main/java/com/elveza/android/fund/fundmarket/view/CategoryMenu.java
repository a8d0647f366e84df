/*
 * Shows a string list in a full-width popup as tall as its content, and reports the tapped index.
 * setItems fills the list, and the listener set through setOnItemSelectedListener gets a position
 * into that same array.
 */
package com.elveza.android.fund.fundmarket.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/** A drop-down list of further fund types under the category bar; a pick closes it. */
public class CategoryMenu extends PopupWindow {
	/** Told which entry of the menu was picked. */
	public interface OnItemSelectedListener {
		void onItemSelected(int position);
	}

	private final ListView listView;
	private OnItemSelectedListener listener;

	public CategoryMenu(Context context) {
		super(context);
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Focusable, so the popup takes key events such as back while it is shown.
		setFocusable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissed before the listener runs, so the listener sees a closed menu. With no
				// listener set, a tap only closes it.
				dismiss();
				if (listener != null) {
					listener.onItemSelected(position);
				}
			}
		});
	}

	public void setItems(String[] items) {
		// Each call replaces the adapter, so the list shows only the latest items.
		listView.setAdapter(new ArrayAdapter<String>(listView.getContext(), android.R.layout.simple_list_item_1, items));
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public ListView getListView() {
		return listView;
	}
}
