/*
 * Renders MeConfigManager.AdItem entries as rows with a title and a tip line, and opens an item's
 * link on tap. Each bind hides the value area, shows the tip and clears the value text, so rows
 * show only the title and subtitle. A tap opens the link through LinkRouter and then pushes a
 * back-stack record naming the current Context's class. setItems replaces the list without
 * redrawing, while setValueVisible stores a flag and calls notifyDataSetChanged.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.util.MeConfigManager;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.ArrayList;
import java.util.List;

public class TradeBottomAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<MeConfigManager.AdItem> items = new ArrayList<MeConfigManager.AdItem>();
	private SharedPreferences prefs;
	private boolean valueVisible = false;

	/**
	 * Adopts the caller's list without copying or redrawing, so call notifyDataSetChanged after
	 * it.
	 */
	public void setItems(List<MeConfigManager.AdItem> items) {
		this.items = items;
	}

	/**
	 * Stores the given list directly; a null list would make getCount throw.
	 */
	public TradeBottomAdapter(Context context, List<MeConfigManager.AdItem> items) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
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
		TradeBottomViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.f_item_trademain_bottom, null);
			holder = new TradeBottomViewHolder();
			holder.root = (RelativeLayout) convertView.findViewById(R.id.item);
			holder.valueLayout = (LinearLayout) convertView.findViewById(R.id.value_layout);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.valueView = (TextView) convertView.findViewById(R.id.value);
			holder.tipView = (TextView) convertView.findViewById(R.id.tip);
			convertView.setTag(holder);
		} else {
			holder = (TradeBottomViewHolder) convertView.getTag();
		}

		final MeConfigManager.AdItem item = items.get(position);

		// Set on every bind so that a recycled row always has the value layout hidden, the tip
		// shown and an empty value string, whatever the previous item was.
		holder.valueLayout.setVisibility(View.GONE);
		holder.tipView.setVisibility(View.VISIBLE);

		holder.nameView.setText(item.getTitle());
		holder.valueView.setText("");
		holder.tipView.setText(item.getSubTitle());

		// Taps on items with a null link do nothing. Otherwise the link opens and then the back
		// target is recorded.
		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.getLink() != null) {
					LinkRouter.open(context, item.getLink());
					putBackTarget(context);
				}
			}
		});
		return convertView;
	}

	/**
	 * Stores the Context's fully qualified class name under "back2" in a Bundle and pushes that
	 * Bundle onto ActivityBackStack.
	 */
	public void putBackTarget(Context context) {
		Bundle bundle = new Bundle();
		bundle.putString("back2", context.getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	private class TradeBottomViewHolder {
		RelativeLayout root;
		LinearLayout valueLayout;
		TextView nameView;
		TextView tipView;
		TextView valueView;
		View divider;
	}

	/**
	 * Stores the flag and calls notifyDataSetChanged, so the visible rows are rebound through
	 * getView.
	 */
	public void setValueVisible(boolean valueVisible) {
		this.valueVisible = valueVisible;
		notifyDataSetChanged();
	}
}
