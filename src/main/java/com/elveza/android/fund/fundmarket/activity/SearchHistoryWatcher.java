package com.elveza.android.fund.fundmarket.activity;

import com.elveza.android.fund.util.SearchInputWatcher;

/** Searches the funds for what the user typed once typing pauses; an empty input keeps the history. */
class SearchHistoryWatcher extends SearchInputWatcher {

	private final FundSearchActivity activity;

	SearchHistoryWatcher(FundSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onInput(String text) {
		if (text.length() > 0) {
			activity.search(text);
		}
	}
}
