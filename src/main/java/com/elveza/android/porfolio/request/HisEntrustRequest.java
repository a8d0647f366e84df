/*
 * Pages through an account's historical entrusts by offset, 20 at a time, filtered by start and
 * end dates. The dates are read when each connection is built. A refresh clears dataList and asks
 * from 0; each later page asks from dataList.size() and is appended.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.VPfHisEntrustItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class HisEntrustRequest extends PagedRequest<PfLDR<List<VPfHisEntrustItem>>, VPfHisEntrustItem> {

    private String accountId;
    private String startDate;
    private String endDate;

    public HisEntrustRequest(String accountId, ListCallback callback) {
        super(true, callback);
        this.accountId = accountId;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        // The dates may be null if the setters were not called; they are passed on as they are.
        return PfService.getInstance().getHisEntrust(accountId, 0, 20, startDate, endDate);
    }

    @Override
    protected EMRequest createMoreConnection() {
        // This uses the current dates, so setting new dates without a refresh mixes pages from two
        // ranges in dataList.
        return PfService.getInstance().getHisEntrust(accountId, dataList.size(), 20, startDate, endDate);
    }

    @Override
    protected boolean fillData(PfLDR<List<VPfHisEntrustItem>> response, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }
        boolean hasMore = false;
        List<VPfHisEntrustItem> data = response.getData();
        if (data != null) {
            dataList.addAll(data);
            // Paging continues only after a full page of 20.
            hasMore = data.size() >= 20;
        }
        return hasMore;
    }
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

}
