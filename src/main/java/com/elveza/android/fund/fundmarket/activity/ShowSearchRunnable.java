/*
 * Runs after a search to redraw the search page: hides the history tab and footer, refreshes the
 * adapter, and then shows either the results or a not-found message that names the keywords.
 */
package com.elveza.android.fund.fundmarket.activity;

import android.view.View;

import com.elveza.android.fund.R;

/** Shows the funds found for the keywords, or the not-found message when none match. */
class ShowSearchRunnable implements Runnable {

	private final FundSearchActivity activity;
	private final String keywords;

	ShowSearchRunnable(FundSearchActivity activity, String keywords) {
		this.activity = activity;
		this.keywords = keywords;
	}

	@Override
	public void run() {
		activity.closeLoading();
		activity.historyTab.setVisibility(View.GONE);
		// The clear footer belongs to the history, so it is removed here even when results exist.
		activity.resultList.removeFooterView(activity.footerView);
		activity.resultAdapter.notifyDataSetChanged();
		// The not-found message needs non-empty keywords and zero rows. Null or empty keywords
		// show the list, even when it is empty.
		if (keywords != null && keywords.length() > 0 && activity.resultAdapter.getCount() == 0) {
			activity.showEmptyMessage(keywords, activity.getString(R.string.f_fund_search_none, keywords));
		} else {
			activity.showResultList();
		}
	}
}
