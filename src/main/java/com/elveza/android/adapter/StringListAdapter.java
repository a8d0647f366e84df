/*
 * A ListView adapter that shows each string in a list as one row of a single-title layout, using a
 * ViewHolder2 tag to reuse the title view.
 */
package com.elveza.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;

import java.util.List;

public class StringListAdapter extends BaseAdapter {
	private List<String> items;
	private Context context;
	private LayoutInflater inflater;

	public StringListAdapter(Context context, List<String> items) {
		this.items = items;
		this.context = context;
		// The inflater comes from the given context, so rows follow that context's theme.
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder2 hodler;
		// Rows are inflated with no parent, so layout parameters set on the layout root are not
		// applied. Recycled rows take their holder from the tag.
		if (convertView == null) {
			hodler = new ViewHolder2();
			convertView = inflater.inflate(R.layout.item_average_line_list, null);
			hodler.titleView = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder2) convertView.getTag();
		}
		// items must not be null, and it must still have at least getCount entries when the list
		// draws.
		hodler.titleView.setText(items.get(position));
		return convertView;
	}

	private class ViewHolder2 {
		TextView titleView;
	}
}
