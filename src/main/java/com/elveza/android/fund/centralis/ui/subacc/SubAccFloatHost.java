/*
 * Callbacks that a screen's Context provides to its float bars. They cover scroll locking through
 * setScrollEnabled and getScrollView, notices when a filter opens or is applied, and loading the
 * rank list. They also handle progress and messages, and tracking list offset and page index. The
 * type float bar reaches it by casting its Context.
 */
package com.elveza.android.fund.centralis.ui.subacc;

import android.support.v4.widget.NestedScrollView;

import com.elveza.android.fund.centralis.bean.FundSubAccRankBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;

import java.util.List;

public interface SubAccFloatHost {

	FundSubAccListFloatBar getFloatBar();

	void setScrollEnabled(boolean enabled);

	void collapseHeader();

	void setHeaderHeight(int height);

	void refreshData();

	void onFilterOpened();

	void onFilterApplied(boolean refresh);

	void requestRankList(FundCallBack<BaseSearchBean<List<FundSubAccRankBean>, String>> callback);

	void startProgress();

	boolean closeProgress();

	void showMessage(String msg);

	void showMessageDelayed(String msg, long delay);

	void setListOffset(int offset);

	int getListOffset();

	NestedScrollView getScrollView();
	
	void setPageIndex(int i);
}
