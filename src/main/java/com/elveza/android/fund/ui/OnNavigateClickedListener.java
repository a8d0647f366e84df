package com.elveza.android.fund.ui;

/** Told which button of a navigate bar was tapped (also when the page selects one itself). */
public interface OnNavigateClickedListener extends NavigateBarNoAnimRedStyle.NavigateListener {
	void onNavigateClicked(int index);

	@Override
	default void onNavigate(int selected) {
		onNavigateClicked(selected);
	}
}
