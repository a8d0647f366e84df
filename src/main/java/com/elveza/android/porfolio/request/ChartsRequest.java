/*
 * Pages through chart entries for an account by offset, 20 per call, starting at 0 and then asking
 * from dataList.size(). The account can be set in the constructor or changed later with
 * setAccountId. A change takes effect on the next connection built.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.PfChartsItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class ChartsRequest extends PagedRequest<PfLDR<List<PfChartsItem>>, PfChartsItem> {

    private String accountId;

    public ChartsRequest(String accountId, ListCallback callback) {
        super(true, callback);
        this.accountId = accountId;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        // The 20 here must stay equal to the 20 in createMoreConnection and fillData, or the
        // has-more test no longer matches the page size requested.
        return PfService.getInstance().getCharts(accountId, 0, 20);
    }

    @Override
    protected EMRequest createMoreConnection() {
        return PfService.getInstance().getCharts(accountId, dataList.size(), 20);
    }

    @Override
    protected boolean fillData(PfLDR<List<PfChartsItem>> response, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }
        boolean hasMore = false;
        List<PfChartsItem> data = response.getData();
        if (data != null) {
            dataList.addAll(data);
            // A page of 20 or more keeps paging open; a short or null page stops it.
            hasMore = data.size() >= 20;
        }
        return hasMore;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

}
