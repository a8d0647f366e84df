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
 * The estimate list's rows: on the left the fund's name and code (with "自选" when it is a
 * self-selected fund), on the right its estimated net value, the estimated change as a percent
 * (red up, green down, "--" when there is no estimate) and "购买" for a fund that can be bought.
 */
public class FundTableAdapter extends TableView.TableAdapterHolder {
	private final Context context;
	/** The columns that build the rows instead (the self-selected list's tabs); null for the estimate list. */
	private TableColumnConfig columnConfig;

	public FundTableAdapter(Context context, List headerList, List bodyList) {
		super(headerList, bodyList);
		this.context = context;
	}

	public FundTableAdapter(Context context, List headerList, List bodyList, TableColumnConfig columnConfig) {
		this(context, headerList, bodyList);
		this.columnConfig = columnConfig;
	}

	public void setColumnConfig(TableColumnConfig columnConfig) {
		this.columnConfig = columnConfig;
	}

	/** Shows the rows again. */
	public void refresh() {
		notifyAdapters();
	}

	@Override
	public View getLeftView(List items, int position, View convertView, ViewGroup parent) {
		if (columnConfig != null) {
			return columnConfig.bindLeft(context, items.get(position), convertView);
		}
		FundItem item = (FundItem) items.get(position);
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight()));
		view.setTextColor(Color.DKGRAY);
		view.setText(item.name + "\n" + item.getCode() + (item.selected ? " 自选" : ""));
		return view;
	}

	@Override
	public View getRightView(List items, int position, View convertView, ViewGroup parent) {
		if (columnConfig != null) {
			return columnConfig.bindRight(context, items.get(position), convertView);
		}
		FundItem item = (FundItem) items.get(position);
		LinearLayout row = new LinearLayout(context);
		float density = context.getResources().getDisplayMetrics().density;
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight()));
		String[] texts = { item.values[0].length() == 0 ? "--" : item.values[0],
				item.values[1].length() == 0 ? "--" : item.values[1] + "%", item.canBuy ? "购买" : "--" };
		for (int i = 0; i < texts.length; i++) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setText(texts[i]);
			cell.setTextColor(i != 1 || item.values[1].length() == 0 ? Color.DKGRAY
					: item.values[1].startsWith("-") ? Color.rgb(0x00, 0x99, 0x33) : Color.RED);
			row.addView(cell, new LinearLayout.LayoutParams((int) (80 * density), ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return row;
	}

	private int rowHeight() {
		return (int) (56 * context.getResources().getDisplayMetrics().density);
	}
}
