/*
 * Loads stocks related to one theme page by page and keeps the up/down count from the latest
 * refresh reply. The refresh request starts at 1 and asks for twice the page size when fullList is
 * set. Next-page requests pass held rows plus one. Sort field, order and fullList are read on
 * every request, so changes apply from the next one.
 */
package com.elveza.android.stockpick.lists;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.RelevantStock;
import com.elveza.service.bean.RelevantStocks;
import com.elveza.service.bean.UpDownCount;
import com.elveza.service.theme.ThemeRequests;

import java.util.List;

public class RelevantStocksByUpDownLoader extends PagedRequest<RelevantStocks, RelevantStock> {

	private String sortField;
	private boolean ascending;
	/**
	 * Set only by refresh replies, so next-page replies never change it; null until the first
	 * refresh.
	 */
	private UpDownCount upDownCount;
	/**
	 * Sent with every request; when true, the refresh asks for 40 rows instead of 20.
	 */
	private boolean fullList = false;
	private final int pageSize = 20;

	//主题代码
	private String themeCode;

    public RelevantStocksByUpDownLoader(boolean supportAutoNextPage, ListCallback callback) {
        this(supportAutoNextPage, callback, null);
	}

	public RelevantStocksByUpDownLoader(boolean supportAutoNextPage, ListCallback callback, String themeCode) {
		super(supportAutoNextPage, callback);
		this.themeCode = themeCode;
	}

	public void setSort(String sortField, boolean ascending) {
		this.sortField = sortField;
		this.ascending = ascending;
	}

	public void setThemeCode(String themeCode){
		this.themeCode = themeCode;
	}

	public void setFullList(boolean fullList){
		this.fullList = fullList;
	}

	public String getThemeCode(){
		return themeCode;
	}

	@Override
	protected boolean fillData(RelevantStocks result, boolean isRefresh) {
		boolean more = false;
		if (result != null) {
			if (isRefresh) {
            	// Replaced even when the reply carries none, so a refresh can leave this null.
            	upDownCount = result.getUpDownCount();
                dataList.clear();
            }
    		List<RelevantStock> newDataList = result.getRelevantStockList();
            // An empty or missing stock list adds nothing and reports no further page, though a
            // refresh has already cleared the rows.
            if (newDataList != null && !newDataList.isEmpty()) {
                dataList.addAll(newDataList);
                // canGetMore must also be set; with fullList, a 40-row refresh still reports more
                // from 20 rows.
                if (canGetMore && newDataList.size() >= pageSize) {
                    more = true;
                }
            }
		}
		return more;
	}

	@Override
	protected EMRequest createRefreshConnection() {
		// For example, fullList true gives page size 40 on refresh, while false gives 20.
		return ThemeRequests.getInstance().requestRelevantStocks(fullList, themeCode, 1, fullList ? pageSize * 2 : pageSize, sortField, ascending);
	}

	@Override
	protected EMRequest createMoreConnection() {
		return ThemeRequests.getInstance().requestRelevantStocks(fullList, themeCode, dataList.size() + 1, pageSize, sortField, ascending);
	}

	public UpDownCount getUpDownCount() {
		return upDownCount;
	}

}
