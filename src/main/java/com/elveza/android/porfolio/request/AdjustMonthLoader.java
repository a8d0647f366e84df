/*
 * Fetches the month list of adjust items for a code in one request, with no paging.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.VPfAdjustMonthItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class AdjustMonthLoader extends PagedRequest<PfLDR<List<VPfAdjustMonthItem>>, VPfAdjustMonthItem> {
    private String code;

    /**
     * The code is fixed at construction and sent with every refresh.
     */
    public AdjustMonthLoader(String code, ListCallback callback) {
        super(false, callback);
        this.code = code;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        return PfService.getInstance().requestAdjustMonthList(code);
    }

    @Override
    protected EMRequest createMoreConnection() {
        // No load-more request exists for this list.
        return null;
    }

    @Override
    protected boolean fillData(PfLDR<List<VPfAdjustMonthItem>> result, boolean isRefresh) {
        // Refresh replaces the list; a non-refresh result is appended.
        if (isRefresh) dataList.clear();

        List<VPfAdjustMonthItem> data = result.getData();
        if (data != null) dataList.addAll(data);

        // Always false, since the whole list arrives in one response.
        return false;
    }

}
