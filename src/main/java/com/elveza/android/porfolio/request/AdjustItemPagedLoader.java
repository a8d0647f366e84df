/*
 * Loads adjust items for a code in pages of 40 by default. Refresh requests offset 0, loading more
 * requests from the count already held in dataList, and fillData appends each page and reports
 * whether it was full.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.PfAdjustItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class AdjustItemPagedLoader extends PagedRequest<PfLDR<List<PfAdjustItem>>, PfAdjustItem> {
    private String code;
    private int pageSize = 40;

    public AdjustItemPagedLoader(String code, ListCallback callback) {
        super(true, callback);

        this.code = code;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        return PfService.getInstance().requestAdjustList(code, 0, pageSize);
    }

    @Override
    protected EMRequest createMoreConnection() {
        return PfService.getInstance().requestAdjustList(code, dataList.size(), pageSize);
    }

    @Override
    protected boolean fillData(PfLDR<List<PfAdjustItem>> result, boolean isRefresh) {
        // On refresh the old list is dropped so the first page replaces it; on load-more the page
        // is appended.
        if (isRefresh) dataList.clear();

        List<PfAdjustItem> data = result.getData();
        boolean hasMore = false;
        if (data != null) {
            dataList.addAll(data);
            // With pageSize 40, a page of 40 keeps paging open and a page of 25 closes it.
            hasMore = data.size() >= pageSize;
        }

        return hasMore;
    }

    public void setPageSize(int size) {
        pageSize = size;
    }

}
