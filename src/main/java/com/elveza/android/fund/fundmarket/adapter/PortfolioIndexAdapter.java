/*
 * Shows each item string with a delete control. Tapping a row's control makes that row selected,
 * redraws the list and passes its position to the listener. Only the selected row shows the delete
 * image; the others clear it, though their click listener is still set.
 */
package com.elveza.android.fund.fundmarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;

public class PortfolioIndexAdapter extends BaseAdapter {
	private Context context;
	private String[] items;
	/**
	 * Starts at 0, so the first row shows the delete image before any tap.
	 */
	private int selectedIndex = 0;

	class ViewHolder {
		private TextView nameView;
		private TextView codeView;
		private ImageView deleteView;
	}

	public PortfolioIndexAdapter(Context context, String[] items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return getItemName(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getItemName(int position) {
		return items[position];
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder holder = null;

		if (view == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.f_porfolio_select_index_list_item,
					null);
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.codeView = (TextView) view.findViewById(R.id.code);
			holder.deleteView = (ImageView) view.findViewById(R.id.del);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.nameView.setText(items[position]);
		// A new listener is made on each bind so that the captured position matches the row a
		// recycled view now shows.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The selection changes and the list redraws before the listener runs, and the
				// listener gets the position, not the item.
				selectedIndex = position;
				notifyDataSetChanged();
				if (listener != null) {
					listener.onDelete(position);
				}
			}
		});

		if (selectedIndex == position) {
			holder.deleteView.setImageResource(R.drawable.f_qt_012_2);
		} else {
			holder.deleteView.setImageDrawable(null);
		}

		return view;
	}

	/**
	 * Null until setOnDeleteListener is called; taps still move the selection without it.
	 */
	private OnDeleteListener listener;

	public void setOnDeleteListener(OnDeleteListener l) {
		listener = l;
	}

	public interface OnDeleteListener {
		public void onDelete(int position);
	}
}
