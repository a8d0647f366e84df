/*
 * Loads the recent hot list with one parameterless request and swaps dataList for each non-null
 * reply. No next-page request exists, so fillData never reports more.
 */
package com.elveza.android.stockpick.lists;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.RecentHot;
import com.elveza.service.theme.ThemeRequests;

import java.util.List;

public class RecentHotLoader extends PagedRequest<List<RecentHot>, RecentHot> {

	public RecentHotLoader(boolean supportAutoNextPage,
			ListCallback callback) {
		super(supportAutoNextPage, callback);
	}

	@Override
	protected boolean fillData(List<RecentHot> result, boolean append) {
		boolean more = false;
		if (result != null) {
			// Cleared on every non-null reply whatever append is; null keeps the current rows.
			dataList.clear();
			dataList.addAll(result);
		}
		return more;
	}

	@Override
	protected EMRequest createRefreshConnection() {
		return ThemeRequests.getInstance().requestRecentHot();
	}

	@Override
	protected EMRequest createMoreConnection() {
		return null;
	}

}
