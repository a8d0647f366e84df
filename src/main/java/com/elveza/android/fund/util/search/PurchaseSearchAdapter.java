/*
 * Backs a list of fund search results. setItems copies the given results into an adapter-owned
 * list. getView inflates a row once per recycled view, caches its text and divider views in a
 * ViewHolder, and fills them with either HTML-highlighted matches or plain fund data.
 */
package com.elveza.android.fund.util.search;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundSearchItem;

import java.util.ArrayList;
import java.util.List;

public class PurchaseSearchAdapter extends BaseAdapter {

	private final List<FundSearchItem> items = new ArrayList<FundSearchItem>();
	private Context context;

	public PurchaseSearchAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getSearchItem(position);
	}

	/**
	 * Returns null for positions past the end. The items list is final and never null.
	 */
	public FundSearchItem getSearchItem(int position) {
		if (items != null && items.size() != 0 && position <= items.size() - 1) {
			return items.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Clears the list first, so a null argument leaves the adapter empty.
	 */
	public void setItems(List<FundSearchItem> items) {
		this.items.clear();
		if (items != null) {
			this.items.addAll(items);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.f_purchase_search_item, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.typeView = (TextView) convertView.findViewById(R.id.type);
			holder.codeView = (TextView) convertView.findViewById(R.id.code);
			holder.dividerView = convertView.findViewById(R.id.divider);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FundSearchItem item = items.get(position);
		holder.nameView.setText(item.fundInfo.getName());
		holder.typeView.setText(item.fundInfo.getFundType());

		// A code match shows the highlighted code next to the plain name set above. Otherwise the
		// plain code is shown, and the name comes from the highlighted name (HTML), the pinyin
		// match (plain text) or the plain name, in that order.
		if (item.highlightCode != null) {
			holder.codeView.setText(Html.fromHtml(item.highlightCode));
		} else {
			holder.codeView.setText(item.fundInfo.getCode());
			if (item.highlightName != null) {
				holder.nameView.setText(Html.fromHtml(item.highlightName));
			} else if (item.highlightPinyin != null) {
				holder.nameView.setText(item.highlightPinyin);
			} else {
				holder.nameView.setText(item.fundInfo.getName());
			}
		}
		// Set on every bind because rows are recycled: the last row's divider has no left margin
		// and the others are indented by dip_10.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.dividerView.getLayoutParams();
		lp.setMargins(position == getCount() - 1 ? 0 : context.getResources().getDimensionPixelSize(R.dimen.dip_10),
				0, 0, 0);
		holder.dividerView.setLayoutParams(lp);
		return convertView;
	}

	private class ViewHolder {
		TextView nameView;
		TextView typeView;
		TextView codeView;
		View dividerView;
	}
}
