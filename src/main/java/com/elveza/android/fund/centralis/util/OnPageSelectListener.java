/*
 * Callback told a page position when it is selected and deselected.
 */
package com.elveza.android.fund.centralis.util;

public interface OnPageSelectListener {

	void onPageSelected(int position);

	void onPageDeselected(int position);
}
