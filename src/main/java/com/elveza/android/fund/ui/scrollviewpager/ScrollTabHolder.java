/*
 * Callback contract for pages that report list scroll state with their page index and receive a
 * scroll height to adjust to.
 */
package com.elveza.android.fund.ui.scrollviewpager;

import android.widget.AbsListView;

public interface ScrollTabHolder {
	void onScroll2(AbsListView view, int firstVisibleItem, int totalItemCount,int visibileItemCount, int pagePosition);

	void adjustScroll(int scrollHeight);
}
