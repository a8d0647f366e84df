package com.elveza.android.fund.fundmarket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundItem;
import com.elveza.android.fund.ui.table.TableView;

import java.util.List;

/**
 * The rating list's rows: on the left the fund's name and code (with "自选" when it is a
 * self-selected fund), on the right one cell per rating (its stars, "--" when the agency gave
 * none) and "购买" for a fund that can be bought.
 */
public class FundMarketTableAdapter extends TableView.TableAdapterHolder {
	private final Context context;

	public FundMarketTableAdapter(Context context, List headerList, List bodyList) {
		super(headerList, bodyList);
		this.context = context;
	}

	@Override
	public View getLeftView(List items, int position, View convertView, ViewGroup parent) {
		FundItem item = (FundItem) items.get(position);
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight()));
		view.setTextColor(Color.DKGRAY);
		view.setText(item.name + "\n" + item.getCode() + (item.selected ? " 自选" : ""));
		return view;
	}

	@Override
	public View getRightView(List items, int position, View convertView, ViewGroup parent) {
		FundItem item = (FundItem) items.get(position);
		LinearLayout row = new LinearLayout(context);
		float density = context.getResources().getDisplayMetrics().density;
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight()));
		for (int i = 0; i <= item.values.length; i++) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(Color.DKGRAY);
			if (i < item.values.length) {
				cell.setText(stars(item.values[i]));
			} else {
				cell.setText(item.canBuy ? "购买" : "--");
			}
			row.addView(cell, new LinearLayout.LayoutParams((int) (80 * density), ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return row;
	}

	/** A rating 1 to 5 as that many stars; anything else as "--". */
	static String stars(String level) {
		int n;
		try {
			n = Integer.parseInt(level.trim());
		} catch (NumberFormatException e) {
			return "--";
		}
		if (n < 1 || n > 5) {
			return "--";
		}
		return "★★★★★".substring(0, n);
	}

	private int rowHeight() {
		return (int) (56 * context.getResources().getDisplayMetrics().density);
	}
}
