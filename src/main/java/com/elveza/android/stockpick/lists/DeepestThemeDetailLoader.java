/*
 * Fetches the top detail rows for one theme code in a single request and replaces dataList with
 * each reply. No next-page request is built and fillData always returns false. The code is read
 * only when the refresh request is built, so it must be set beforehand, through the three-argument
 * constructor or setThemeCode.
 */
package com.elveza.android.stockpick.lists;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.DeepestThemeDetailTop;
import com.elveza.service.theme.ThemeRequests;

import java.util.List;

public class DeepestThemeDetailLoader extends
		PagedRequest<List<DeepestThemeDetailTop>, DeepestThemeDetailTop> {

	private String themeCode;

	public void setThemeCode(String themeCode){
		this.themeCode = themeCode;
	}

	public DeepestThemeDetailLoader(boolean supportAutoNextPage,
			ListCallback callback){
	    this(supportAutoNextPage, callback, null);
	}

	public DeepestThemeDetailLoader(boolean supportAutoNextPage,
			ListCallback callback, String themeCode) {
		super(supportAutoNextPage, callback);
		this.themeCode = themeCode;
	}

	@Override
	protected boolean fillData(List<DeepestThemeDetailTop> result,
			boolean append) {
		boolean more = false;
		if (result != null) {
			// The list is cleared whatever append is, so every non-null reply replaces the
			// previous rows.
			dataList.clear();
			dataList.addAll(result);
		}
		return more;
	}

	@Override
	protected EMRequest createRefreshConnection() {
		return ThemeRequests.getInstance().requestDeepestThemeDetailTop(
				themeCode);
	}

	@Override
	protected EMRequest createMoreConnection() {
		return null;
	}

}
