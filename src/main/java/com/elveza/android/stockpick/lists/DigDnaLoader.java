/*
 * Feeds page, category and filter settings into each paged DigDNA request and merges replies into
 * the inherited dataList. The refresh request uses the stored page number. The next-page request
 * passes the count of held rows plus one instead. Loading never updates the stored page number.
 */
package com.elveza.android.stockpick.lists;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.DigDNA;
import com.elveza.service.theme.ThemeRequests;

import java.util.List;

public class DigDnaLoader extends PagedRequest<List<DigDNA>, DigDNA> {
	/**
	 * Only the starting value of pageSize; setPageSize changes pageSize and leaves this unchanged.
	 */
	private final int defaultPageSize = 20; //默认每页请求20个
	private int pageSize = defaultPageSize;// 每页要求表格的长度，默认为20
	private int pageNumber = 1;// 当前页码
	private int filterValue;
	private String category;// 分类
	private String keyword;

	public DigDnaLoader(boolean supportAutoNextPage, ListCallback callback) {
		super(supportAutoNextPage, callback);
	}

	public void setPageSize(int size) {
		pageSize = size;
	}

	public void setPageNumber(int pn) {
		pageNumber = pn;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageNumber() {
		return pageNumber;
	}

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

	/**
	 * Keyword and filter value are set together and go unchanged into every later request.
	 */
	public void setFilter(String key, int value) {
		keyword = key;
		filterValue = value;
	}

	@Override
	protected EMRequest createRefreshConnection() {
		return ThemeRequests.getInstance().requestDigDNA(pageNumber, pageSize,
				category, keyword, filterValue);
	}

	@Override
	protected EMRequest createMoreConnection() {
		// After two full pages of 20, the first argument is 41.
		return ThemeRequests.getInstance().requestDigDNA(dataList.size() + 1,
				pageSize, category, keyword, filterValue);
	}

	@Override
	protected boolean fillData(List<DigDNA> result, boolean isRefresh) {
		boolean more = false;
		// A null reply keeps the current rows and ends paging.
		if (result != null) {
			if (isRefresh) {
				dataList.clear();
			}
			dataList.addAll(result);
			// A short reply, e.g. 7 rows at pageSize 20, reports no further page.
			if (result.size() >= pageSize) {
				more = true;
			}
		}
		return more;
	}

}
