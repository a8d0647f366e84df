/*
 * Binds a list of maps to inflated rows. For each position, the value under each key in from is
 * shown as text in the view whose id sits at the same index in to. setList replaces the backing
 * list and refreshes the attached view.
 */
package com.elveza.android.fund.guba.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * The bar post list adapter: binds each post's values (keys in from) to the row's text views (ids
 * in to); setList swaps in a rebuilt list.
 */
public class GubaListItemAdapter extends SimpleAdapter {
	private final LayoutInflater inflater;
	private List<? extends Map<String, ?>> data;
	private final int resource;
	private final String[] from;
	private final int[] to;

	public GubaListItemAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.resource = resource;
		this.from = from;
		this.to = to;
	}

	public void setList(List<? extends Map<String, ?>> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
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
		// A recycled row is reused as it is, and every listed text view is overwritten below, so
		// no earlier item's text remains.
		View row = convertView != null ? convertView : inflater.inflate(resource, parent, false);
		Map<String, ?> item = data.get(position);
		// Keys and ids are paired by index, stopping at the shorter array. With from =
		// {"title","author"} and to = {id1}, only title is bound. A missing or null value shows as
		// empty text.
		for (int i = 0; i < from.length && i < to.length; i++) {
			View v = row.findViewById(to[i]);
			if (v instanceof TextView) {
				Object value = item.get(from[i]);
				((TextView) v).setText(value == null ? "" : value.toString());
			}
		}
		return row;
	}
}
