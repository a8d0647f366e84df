/*
 * Loads held items for a code in fixed pages of 20. Refresh requests offset 0, loading more
 * requests from the number of items already held, and fillData appends each page and reports
 * whether it was full.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.VPfHoldItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class HoldItemPagedLoader extends PagedRequest<PfLDR<List<VPfHoldItem>>, VPfHoldItem> {
    private String code;

    public HoldItemPagedLoader(String code, ListCallback callback) {
        super(true, callback);

        this.code = code;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        return PfService.getInstance().requestHoldList(code, 0, 20);
    }

    @Override
    protected EMRequest createMoreConnection() {
        // After three full pages the offset is 60.
        return PfService.getInstance().requestHoldList(code, dataList.size(), 20);
    }

    @Override
    protected boolean fillData(PfLDR<List<VPfHoldItem>> result, boolean isRefresh) {
        if (isRefresh) dataList.clear();

        List<VPfHoldItem> data = result.getData();
        boolean hasMore = false;
        if (data != null) {
            dataList.addAll(data);
            // A page of 20 means more may follow; fewer than 20, or a null list, ends paging. This
            // 20 must match the page size used in both requests.
            hasMore = data.size() >= 20;
        }

        return hasMore;
    }

}
