/*
 * Loads news items for a set of category codes into dataList page by page, reusing one argument
 * object for every request. Refresh writes the category codes, page 1 and the page size into it.
 * The next-page request changes only the page number, so codes and size carry over from the last
 * refresh.
 */
package com.elveza.android.stockpick.lists;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.InvestNewsItem;
import com.elveza.service.bean.InvestNewsReq;
import com.elveza.service.theme.ThemeRequests;

import java.util.List;

public class InvestNewsLoader extends PagedRequest<List<InvestNewsItem>, InvestNewsItem>{

	private int pageSize = 20; //默认每页请求20个
	private String categoryCodes;
	/**
	 * Shared by refresh and next-page requests, so the setters above take effect only at the next
	 * refresh.
	 */
	private InvestNewsReq.Args request = new InvestNewsReq.Args();
	
	public InvestNewsLoader(boolean supportAutoNextPage, ListCallback callback) {
		super(supportAutoNextPage, callback);
	}
	
	public void setCategoryCodes(String str){
		categoryCodes = str;
	}
	
	public String getCategoryCodes(){
		return categoryCodes;
	}
	
	public void setPageSize(int size){
		pageSize = size;
	}

	@Override
	protected boolean fillData(List<InvestNewsItem> result, boolean isRefresh) {
		boolean more = false;
		if (result != null) {
			if (isRefresh) {
				dataList.clear();
			}
			dataList.addAll(result);
			// canGetMore is an inherited flag that must also be true; a full page alone is not
			// enough.
			if (canGetMore && result.size() >= pageSize) {
				more = true;
			}
		}
		return more;
	}

	@Override
	protected EMRequest createRefreshConnection() {
		request.setCategoryCodes(categoryCodes);
		request.setPageNumber(1);
		request.setPageSize(pageSize);
		return ThemeRequests.getInstance().requestInvestNews(request);
	}

	@Override
	protected EMRequest createMoreConnection() {
		// Page number is derived from rows held: 40 rows at size 20 gives 3, and integer division
		// makes 45 rows give 3 as well.
		request.setPageNumber(dataList.size()/pageSize + 1);
		return ThemeRequests.getInstance().requestInvestNews(request);
	}

}
