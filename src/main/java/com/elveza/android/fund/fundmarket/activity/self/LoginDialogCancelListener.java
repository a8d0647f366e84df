/*
 * Turns the table's position callbacks into one short toast with the shown row range, taking the
 * total from the activity's page cache.
 */
package com.elveza.android.fund.fundmarket.activity.self;

import android.widget.Toast;

import com.elveza.android.fund.ui.table.TableView;

/** Shows which rows of the self-selected list are on screen ("当前显示：1~10 总共：n") when the top row changes. */
class LoginDialogCancelListener implements TableView.OnPositionChangeListener {
	private final FundSelfSelectedActivity activity;
	private int previousFirst;
	private Toast toast;

	LoginDialogCancelListener(FundSelfSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChange(int startPosition, int visibleItemCount) {
		int first = startPosition + 1;
		// previousFirst starts at 0 and first is at least 1, so the first call always shows the
		// toast; later calls show it only when the top row moves.
		if (first != previousFirst) {
			previousFirst = first;
			// For example, startPosition 0 with 10 visible rows gives "1~10".
			String text = "当前显示：" + first + "~" + (first + visibleItemCount - 1) + " 总共：" + activity.pageCache.getTotalCount();
			// One toast is kept and its text replaced, so quick scrolling updates a single toast
			// instead of queueing many.
			if (toast == null) {
				toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
			} else {
				toast.setText(text);
			}
			toast.show();
		}
	}
}
