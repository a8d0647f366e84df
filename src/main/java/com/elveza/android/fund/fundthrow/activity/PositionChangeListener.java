/*
 * Turns the table's scroll position into a toast of the 1-based visible range and the query's
 * total. One toast is reused, so repeated scrolls update its text instead of stacking new toasts.
 */
package com.elveza.android.fund.fundthrow.activity;

import android.widget.Toast;

import com.elveza.android.fund.ui.table.TableView;

/** Shows which rows are on screen ("当前显示：41~50 总共：n") when the top row changes. */
public class PositionChangeListener implements TableView.OnPositionChangeListener {
	private final FundThrowActivity activity;
	private int previousFirst;
	private Toast toast;

	PositionChangeListener(FundThrowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChange(int startPosition, int visibleItemCount) {
		// Converts the 0-based start to 1-based: startPosition 40 with 10 visible gives 41~50.
		int first = startPosition + 1;
		// A repeated top row is skipped, so scrolls that leave the same first row show nothing.
		if (first != previousFirst) {
			previousFirst = first;
			String text = "当前显示：" + first + "~" + (first + visibleItemCount - 1) + " 总共：" + activity.queryParams.getTotalCount();
			if (toast == null) {
				toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
			} else {
				toast.setText(text);
			}
			toast.show();
		}
	}
}
