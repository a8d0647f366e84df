package com.elveza.android.fund.fundmarket.activity.self;

import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.fund.ui.table.TableView;

/** A tap on a row of the self-selected table opens that fund's detail. */
class CloseDialogListener implements TableView.OnTableItemClickListener {
	private final FundSelfSelectedActivity activity;

	CloseDialogListener(FundSelfSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(boolean isTopRow, AdapterView<?> parent, View view, int position, long id) {
		if (!isTopRow) {
			activity.itemClickListener.onItemClick(parent, view, position, id);
		}
	}
}
