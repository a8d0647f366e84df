/*
 * Shows MeConfigManager.AdItem entries as title and subtitle rows with divider lines, and opens an
 * item's link when its row is tapped. A tap routes the link through LinkRouter and then records
 * the current Context's class name on ActivityBackStack under the key "back2". setProducts swaps
 * the list and redraws at once, whereas the constructor only stores the given list.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.util.MeConfigManager;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.ArrayList;

public class ProductListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<MeConfigManager.AdItem> products = new ArrayList<MeConfigManager.AdItem>();

	/**
	 * Keeps the caller's list reference rather than copying it, so that list must not be null, or
	 * getCount throws.
	 */
	public ProductListAdapter(Context context, ArrayList<MeConfigManager.AdItem> products) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.products = products;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.f_me_info_products_list_item, null);
			holder = new ProductViewHolder();
			holder.root = (RelativeLayout) convertView.findViewById(R.id.item);
			holder.nameView = (TextView) convertView.findViewById(R.id.f_item_name);
			holder.topLine = convertView.findViewById(R.id.top_line);
			holder.bottomLine = convertView.findViewById(R.id.bottom_line);
			holder.centerLine = convertView.findViewById(R.id.center_line);
			holder.subnameView = (TextView) convertView.findViewById(R.id.f_item_subname);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}
		// The first row hides all three divider lines. Every later row, whatever the list size,
		// shows only the center line, because each nested branch below sets the same visibility.
		if (position == 0) {
			holder.topLine.setVisibility(View.GONE);
			holder.centerLine.setVisibility(View.GONE);
			holder.bottomLine.setVisibility(View.GONE);
		}else{
			if(position == products.size() - 1 && products.size() == 2){
				holder.topLine.setVisibility(View.GONE);
				holder.centerLine.setVisibility(View.VISIBLE);
				holder.bottomLine.setVisibility(View.GONE);
			}else{
				if(position == products.size()-1){
					holder.topLine.setVisibility(View.GONE);
					holder.centerLine.setVisibility(View.VISIBLE);
					holder.bottomLine.setVisibility(View.GONE);
				}else{
					holder.topLine.setVisibility(View.GONE);
					holder.centerLine.setVisibility(View.VISIBLE);
					holder.bottomLine.setVisibility(View.GONE);
				}
			}
		}

		
		final MeConfigManager.AdItem item = products.get(position);
		holder.nameView.setText(item.getTitle());
		holder.subnameView.setText(item.getSubTitle());

		// Taps on rows whose item has no link do nothing. Otherwise the link is opened first and
		// the back record is pushed after it.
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
	 * Pushes a Bundle whose "back2" entry is the fully qualified class name of the given Context,
	 * such as the hosting activity's class.
	 */
	public void putBackTarget(Context context) {
		Bundle bundle = new Bundle();
		bundle.putString("back2", context.getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	private class ProductViewHolder {
		RelativeLayout root;
		TextView nameView;
		TextView subnameView;
		View topLine;
		View bottomLine;
		View centerLine;
	}

	/**
	 * Replaces the list reference and calls notifyDataSetChanged, so the rows are rebound
	 * immediately.
	 */
	public void setProducts(ArrayList<MeConfigManager.AdItem> products) {
		this.products = products;
		notifyDataSetChanged();
	}
}
