package com.elveza.android.fund.ui;

/**
 * The category tab's callbacks, as the fund-select screens implement them.
 */
public class FundCategoryTab2 {

	public interface OnTabChangeListener {
		void onTabChanged(int position);
	}

	public interface OnCategoryClickListener {
		void logCategoryClick(int position);
	}
}
