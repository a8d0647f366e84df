/*
 * Builds paged requests from a keyword, a type and a page size, then merges each reply into the
 * inherited dataList. The refresh request uses the stored page number. The next-page request
 * instead passes the count of held rows plus one, so with 20 rows held it passes 21. Loading never
 * changes the stored page number, so getPageNumber returns only what was last set.
 */
package com.elveza.android.stockpick.lists;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.ConvertibleBond;
import com.elveza.service.theme.ThemeRequests;

import java.util.List;

public class ConvertibleBondLoader extends
		PagedRequest<List<ConvertibleBond>, ConvertibleBond> {

	private String keyword;// 查询条件
	private int type;
	private int pageSize = 20;// 每页要求表格的长度，默认为20
	private int pageNumber = 1;// 当前页码

	public ConvertibleBondLoader(boolean supportAutoNextPage,
			ListCallback callback) {
		super(supportAutoNextPage, callback);
	}

	/**
	 * Returns this so the setters can be chained before the first refresh.
	 */
	public ConvertibleBondLoader setKeyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public ConvertibleBondLoader setType(int type) {
		this.type = type;
		return this;
	}

	public ConvertibleBondLoader setPageSize(int size) {
		pageSize = size;
		return this;
	}

	public ConvertibleBondLoader setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
		return this;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	@Override
	protected EMRequest createRefreshConnection() {
		return ThemeRequests.getInstance().requestStkPickPaged(pageNumber,
				pageSize, keyword, type);
	}

	@Override
	protected EMRequest createMoreConnection() {
		// The keyword, type and page size are reused unchanged from the fields, so changing them
		// between pages mixes query settings.
		return ThemeRequests.getInstance().requestStkPickPaged(
				dataList.size() + 1, pageSize, keyword, type);
	}

	@Override
	protected boolean fillData(List<ConvertibleBond> result, boolean isRefresh) {
		boolean more = false;
		if (result != null) {
			if (isRefresh) {
				dataList.clear();
			}
			dataList.addAll(result);
			// More is reported only when the reply fills a page: with pageSize 20, 20 rows gives
			// true and 15 gives false.
			if (result.size() >= pageSize) {
				more = true;
			}
		}
		return more;
	}
}
