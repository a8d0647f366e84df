/*
 * Loads the full theme list page by page into the inherited dataList. The refresh request asks for
 * 20 rows starting at 1, and each next-page request passes the count of rows already held plus
 * one. fillData then merges each reply into the list.
 */
package com.elveza.android.stockpick.lists;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.AllTheme;
import com.elveza.service.theme.ThemeRequests;

import java.util.List;

public class AllThemeLoader extends PagedRequest<List<AllTheme>, AllTheme> {

	public AllThemeLoader(boolean supportAutoNextPage, ListCallback callback) {
		super(supportAutoNextPage, callback);
	}

	@Override
	protected boolean fillData(List<AllTheme> data, boolean isRefresh) {
		// A null reply leaves dataList untouched and reports no further page.
		boolean more = false;
		if (data != null) {
			if (isRefresh) {
				dataList.clear();
			}
			dataList.addAll(data);
			// Only a full page of 20 suggests more rows: 20 rows gives true, 13 gives false.
			if (data.size() >= 20) {
				more = true;
			}
		}
		return more;
	}

	@Override
	protected EMRequest createRefreshConnection() {
		return ThemeRequests.getInstance().requestAllTheme(1, 20);
	}

	@Override
	protected EMRequest createMoreConnection() {
		return ThemeRequests.getInstance().requestAllTheme(dataList.size()+1, 20);
	}

}
