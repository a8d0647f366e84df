package com.elveza.android.fund.fundmarket.activity;

/** Loads the page's list off the UI thread: the history for an empty input, else the search. */
class SearchRunnable implements Runnable {

	private final FundSearchActivity activity;

	SearchRunnable(FundSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String keywords = activity.searchInput.getText().toString();
		if (keywords.length() == 0) {
			activity.showHistory();
		} else {
			activity.search(keywords);
		}
	}
}
