/*
 * Builds both halves of each row for TableView: a reusable TextView on the left and a new row of
 * cells on the right. Both use the same 56dp height so the halves line up. The right half has one
 * 80dp cell per entry of item.values, plus a trailing button cell.
 */
package com.elveza.android.fund.fundthrow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundItem;
import com.elveza.android.fund.ui.table.TableView;
import com.elveza.android.fund.util.FundNavigator;

import java.util.List;

/**
 * The fixed-investment list's rows: on the left the fund's name and code (with "自选" when it is a
 * self-selected fund), on the right its latest net value, its 1, 2, 3 and 5 year plan returns (as
 * percents, "--" when the fund is younger) and a "定投" button that starts a plan for a fund that
 * can be bought.
 */
public class FundThrowTableAdapter extends TableView.TableAdapterHolder {
	private final Context context;

	public FundThrowTableAdapter(Context context, List headerList, List bodyList, boolean unused) {
		super(headerList, bodyList);
		this.context = context;
	}

	@Override
	public View getLeftView(List items, int position, View convertView, ViewGroup parent) {
		FundItem item = (FundItem) items.get(position);
		// Reuses convertView only when it is a TextView; any other recycled view is replaced.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight()));
		view.setTextColor(Color.DKGRAY);
		view.setText(item.name + "\n" + item.getCode() + (item.selected ? " 自选" : ""));
		return view;
	}

	@Override
	public View getRightView(List items, int position, View convertView, ViewGroup parent) {
		final FundItem item = (FundItem) items.get(position);
		// Unlike the left half, a new LinearLayout is built on every call, so convertView is never
		// reused here.
		LinearLayout row = new LinearLayout(context);
		float density = context.getResources().getDisplayMetrics().density;
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight()));
		// Runs values.length + 1 times: index 0 is the net value, the middle indexes are returns,
		// and the last index is the button; with parseFundList's five VALUE_KEYS that makes six
		// cells.
		for (int i = 0; i <= item.values.length; i++) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(Color.DKGRAY);
			if (i == 0) {
				cell.setText(item.values[0].length() == 0 ? "--" : item.values[0]);
			} else if (i < item.values.length) {
				cell.setText(item.values[i].length() == 0 ? "--" : item.values[i] + "%");
				// The sign picks the colour: "-3.2" shows as green "-3.2%", "4.1" as red "4.1%",
				// and an empty value stays dark gray as "--".
				if (item.values[i].startsWith("-")) {
					cell.setTextColor(Color.rgb(0x00, 0x99, 0x33));
				} else if (item.values[i].length() > 0) {
					cell.setTextColor(Color.RED);
				}
			} else {
				cell.setText("定投");
				// A disabled cell does not deliver the click, so the listener only starts a plan
				// for funds that can be bought.
				cell.setEnabled(item.canBuy);
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Fund fund = new Fund();
						fund.setmFundCode(item.getCode());
						fund.setmFundName(item.name);
						FundNavigator.startThrowCreate(context, fund);
					}
				});
			}
			row.addView(cell, new LinearLayout.LayoutParams((int) (80 * density), ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return row;
	}

	private int rowHeight() {
		// Converts 56dp to pixels, truncating the fraction; at density 2.0 this gives 112px.
		return (int) (56 * context.getResources().getDisplayMetrics().density);
	}
}
