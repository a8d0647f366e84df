/*
 * Shows fixed-income entries as a grid, each cell with an icon, a title and a yield rate, and a
 * tap on a cell opens that entry's link. setData swaps in the list and either creates the adapter
 * or refreshes the existing one. The adapter reads the shared items field on every call, so the
 * new data appears after the refresh. It also picks three columns for exactly three entries and
 * four for any other count. Before navigating, each tap pushes the host's class name onto
 * ActivityBackStack.
 */
package com.elveza.android.fund.centralis.ui.fixed;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.bean.FundFixedGridBean;
import com.elveza.android.fund.ui.MyGridView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.ArrayList;
import java.util.List;

public class FundFixedIncomeGridView extends LinearLayout {
	private Context context;
	private GridAdapter adapter;
	/**
	 * Shared with GridAdapter, which reads it on every getCount and getView call; setData replaces
	 * the reference instead of editing the list.
	 */
	List<FundFixedGridBean> items = new ArrayList<FundFixedGridBean>();
	private MyGridView gridView;
	private HandlerManager.MessageHandler callback;
	private com.elveza.android.fund.util.ImageLoader2 tracker;

	public FundFixedIncomeGridView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public FundFixedIncomeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public FundFixedIncomeGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		tracker = new com.elveza.android.fund.util.ImageLoader2();
		LayoutInflater.from(context).inflate(R.layout.f_layout_fixed_gridview, this);
		gridView = (MyGridView) findViewById(R.id.gv_home);

	}

	public void setData(List<FundFixedGridBean> lists) {
		// The adapter is created only while the current list is empty. An empty first list
		// therefore leads to a fresh adapter on the next call, and later calls just notify the
		// existing one.
		if (items == null || items.size() == 0) {
			items = lists;
			adapter = new GridAdapter();
			gridView.setAdapter(adapter);
		} else {
			items = lists;
			adapter.notifyDataSetChanged();
		}
		// Example: 3 entries give one row of 3, while 5 entries give 4 columns and wrap to two
		// rows.
		int numC = 4;
		if (lists.size() == 3) {
			numC = 3;
		} else {
			numC = 4;
		}
		gridView.setNumColumns(numC);
	}

	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself, not the bean; callers must index items directly.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new view gets a ViewHolder in its tag, and a reused view takes
			// the holder back out so the lookups are skipped.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.f_fixed_item_grid, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final FundFixedGridBean item = items.get(position);
			if (item != null) {
				// A remote icon URL takes priority; without one, the bean's local drawable
				// resource id is used.
				if (item.getIconUrl() != null) {
					ImageUtils.loadPicassoRequest(context, item.getIconUrl()).into(holder.logo);
				} else {
					holder.logo.setImageResource(item.getIcon());
				}
				if (item.getTitle() != null) {
					holder.name.setText(item.getTitle());
				}
				// An empty yield shows blank text in color f_c6; otherwise the percent sign is
				// appended, so "4.50" shows as "4.50%" in the bean's own color.
				if (DisplayFormatUtil.isEmptyValue(item.getYieldRate())) {
					holder.sum.setText("");
					holder.sum.setTextColor(getResources().getColor(R.color.f_c6));
				} else {
					holder.sum.setText(item.getYieldRate() + "%");
					holder.sum.setTextColor(getResources().getColor(
							item.getYieldRateColor()));
				}
			}
			holder.item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (getContext()!= null ) {
						// Rapid repeat taps are ignored, and so are entries without a link.
						if (!CommonUtils
								.isRapidClick()) {
							if (item == null || item.getLink() == null) {
								return;
							}
							setGoBack();
							// The event name carries the cell position, so position 2 logs
							// "gs.list.title2", with "19" as the second argument.
							LinkRouter.openWithLog(context, item.getLink(), "gs.list.title" + position, "19", item.getLink().getLinkTo());
						}
					}
				}
			});
			return convertView;
		}
	}

	private class ViewHolder {
		TextView name, sum;
		ImageView logo;
		View item;

		public ViewHolder(View view) {
			logo = (ImageView) view.findViewById(R.id.f_item_logo);
			name = (TextView) view.findViewById(R.id.f_item_name);
			sum = (TextView) view.findViewById(R.id.f_item_sum);
			item =  view.findViewById(R.id.item);
		}
	}
	/**
	 * Records the hosting context's class name under the key "back2" before the link is opened.
	 */
	private void setGoBack() {
		Bundle b = new Bundle();
		b.putString("back2", getContext().getClass().getName());
		ActivityBackStack.pushRecord(b);
	}
}
