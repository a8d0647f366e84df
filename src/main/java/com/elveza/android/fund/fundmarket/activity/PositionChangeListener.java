/*
 * Shows the visible row range and total count in a reused toast for either the rating or the
 * estimate list. Each constructor sets one activity and leaves the other null. The total comes
 * from dataModel's count on the rating list and from fundData's total on the estimate list.
 */
package com.elveza.android.fund.fundmarket.activity;

import android.widget.Toast;

import com.elveza.android.fund.ui.table.TableView;

/** Shows which rows of the rating or estimate list are on screen ("当前显示：41~50 总共：n") when the top row changes. */
class PositionChangeListener implements TableView.OnPositionChangeListener {
	private final FundMarketStarsActivity activity;
	private final FundMarketEstimateActivity estimateActivity;
	private int previousFirst;
	private Toast toast;

	PositionChangeListener(FundMarketStarsActivity activity) {
		this.activity = activity;
		this.estimateActivity = null;
	}

	PositionChangeListener(FundMarketEstimateActivity activity) {
		this.activity = null;
		this.estimateActivity = activity;
	}

	@Override
	public void onChange(int startPosition, int visibleItemCount) {
		int first = startPosition + 1;
		// Repeat reports with the same top row are skipped. startPosition 0 with 8 visible rows
		// shows "1~8".
		if (first != previousFirst) {
			previousFirst = first;
			String text = "当前显示：" + first + "~" + (first + visibleItemCount - 1) + " 总共："
					+ (activity != null ? activity.dataModel.getTotalCount() : estimateActivity.fundData.getTotal());
			if (toast == null) {
				// The toast is created once, with whichever activity is set as its context.
				toast = Toast.makeText(activity != null ? activity : estimateActivity, text, Toast.LENGTH_SHORT);
			} else {
				toast.setText(text);
			}
			toast.show();
		}
	}
}
