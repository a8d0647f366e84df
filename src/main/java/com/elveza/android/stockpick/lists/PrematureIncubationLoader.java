/*
 * Fetches the premature incubation list in a single parameterless request and replaces dataList
 * with each non-null reply. No next-page request is built and the more flag stays false, so the
 * list always holds exactly the last reply.
 */
package com.elveza.android.stockpick.lists;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.PrematureIncubation;
import com.elveza.service.theme.ThemeRequests;

import java.util.List;

public class PrematureIncubationLoader extends PagedRequest<List<PrematureIncubation>, PrematureIncubation> {

	public PrematureIncubationLoader(boolean supportAutoNextPage,
			ListCallback callback) {
		super(supportAutoNextPage, callback);
	}

	@Override
	protected boolean fillData(List<PrematureIncubation> result,
			boolean append) {
		boolean more = false;
		if (result != null) {
			// The append flag is ignored; a null reply keeps the old rows.
			dataList.clear();
			dataList.addAll(result);
		}
		return more;
	}

	@Override
	protected EMRequest createRefreshConnection() {
		return ThemeRequests.getInstance().requestPrematureIncubation();
	}

	@Override
	protected EMRequest createMoreConnection() {
		return null;
	}

}
