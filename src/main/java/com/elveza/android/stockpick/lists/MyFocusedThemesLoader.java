/*
 * Loads the followed-theme list with one parameterless request and replaces dataList with each
 * non-null reply. No next-page request exists and fillData always returns false, so the list is
 * never extended.
 */
package com.elveza.android.stockpick.lists;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.MyFocusedThemes;
import com.elveza.service.theme.ThemeRequests;

import java.util.List;

public class MyFocusedThemesLoader extends PagedRequest<List<MyFocusedThemes>, MyFocusedThemes> {

	public MyFocusedThemesLoader(boolean supportAutoNextPage, ListCallback callback) {
		super(supportAutoNextPage, callback);
	}

	@Override
	protected boolean fillData(List<MyFocusedThemes> result, boolean append) {
		boolean more = false;
		if (result != null) {
			// Clears regardless of append; a null reply leaves the previous list in place.
			dataList.clear();
			dataList.addAll(result);
		}
		return more;
	}

	@Override
	protected EMRequest createRefreshConnection() {
		return ThemeRequests.getInstance().requestMyFocusedThemes();
	}

	@Override
	protected EMRequest createMoreConnection() {
		return null;
	}

}
