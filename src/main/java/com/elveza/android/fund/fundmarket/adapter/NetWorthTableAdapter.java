/*
 * Builds both halves of each net-value table row by passing the item at the given position, with
 * the held Context, to the current TableRowBinder. The header and body lists go to the TableView
 * holder base. setRowBinder swaps the binder, so views bound after that use the new one.
 */
package com.elveza.android.fund.fundmarket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.ui.table.TableView;

import java.util.List;

/** The net-value table's rows, built by the row binder of the table showing now. */
public class NetWorthTableAdapter extends TableView.TableAdapterHolder {
	private final Context context;
	/**
	 * Not final, so setRowBinder can replace it after construction.
	 */
	private TableRowBinder rowBinder;

	public NetWorthTableAdapter(Context context, List headerList, List bodyList, TableRowBinder rowBinder) {
		super(headerList, bodyList);
		this.context = context;
		this.rowBinder = rowBinder;
	}

	public void setRowBinder(TableRowBinder rowBinder) {
		this.rowBinder = rowBinder;
	}

	@Override
	public View getLeftView(List items, int position, View convertView, ViewGroup parent) {
		// The parent is not passed on; the binder gets convertView and may reuse it.
		return rowBinder.bindLeft(context, items.get(position), convertView);
	}

	@Override
	public View getRightView(List items, int position, View convertView, ViewGroup parent) {
		return rowBinder.bindRight(context, items.get(position), convertView);
	}
}
