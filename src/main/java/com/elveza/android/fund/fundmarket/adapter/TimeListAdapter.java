/*
 * Shows the items array from index 4 onward, so row n displays items[n + 4] and the first four
 * entries never appear. With six strings there are two rows, showing items[4] and items[5]. One
 * row at most is marked selected.
 */
package com.elveza.android.fund.fundmarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;

public class TimeListAdapter extends BaseAdapter {
	private Context context;
	public String[] items;

	/**
	 * -1 means no row is selected at first. The value is an adapter position, not an array index,
	 * so row 0 is items[4].
	 */
	private int selectedIndex = -1;

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public TimeListAdapter(Context context, String[] strings) {
		this.context = context;
		items = strings;
	}

	@Override
	public int getCount() {
		// The count is the array length minus the four skipped entries.
		return items == null ? 0 : items.length-4;
	}

	@Override
	public Object getItem(int position) {
		return items[position + 4];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;

		if (view == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.f_item_fund_bottom_time, null);
			holder.layout = (LinearLayout) view.findViewById(R.id.item_layout);
			holder.nameView = (TextView) view.findViewById(R.id.item_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		
		holder.nameView.setText(items[position+4].trim());
		// The selected state is set in both branches because rows are recycled.
		if(position == selectedIndex){
			holder.nameView.setSelected(true);
		}else{
			holder.nameView.setSelected(false);
		}
		return view;
	}

	private class ViewHolder {
		LinearLayout layout;
		TextView nameView;
	}
}
