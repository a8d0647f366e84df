/*
 * Lists five server environment names in a fixed order, one text row each. A row gets a "* "
 * prefix when its position equals the given server type or when ServerIPManager.isSelected is true
 * at that position; other rows are indented by two spaces so the names line up.
 */
package com.elveza.android.fund.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.fund.util.ServerIPManager;

/**
 * The server environments one can switch to (alpha, beta, official, lvs, backup); the row of the
 * given type and the selected ones are marked.
 */
public class ServerListAdapter extends BaseAdapter {
	private static final String[] NAMES = { ServerIPManager.ALPHA, ServerIPManager.BETA, ServerIPManager.OFFICIAL,
			ServerIPManager.LVS, ServerIPManager.BACKUP };
	private final Context context;
	private final byte serverType;

	public ServerListAdapter(Context context, byte serverType) {
		this.context = context;
		this.serverType = serverType;
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView; otherwise a fresh one is made.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// The byte server type is compared with the row position, so type 2 marks the third row;
		// isSelected needs at least five entries.
		boolean marked = position == serverType || ServerIPManager.isSelected[position];
		tv.setText((marked ? "* " : "  ") + NAMES[position]);
		return tv;
	}
}
