/*
 * Loads the adjustment date ranges for one account in a single request, with no further pages.
 * setAccountId must be called before a refresh, because createRefreshConnection reads the field at
 * that moment. fillData replaces the whole list on each response.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.CPfAdjustDateRange;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

public class AdjustDateRangeRequest extends PagedRequest<PfDR<List<CPfAdjustDateRange>>, CPfAdjustDateRange> {

    private String accountId;

    public AdjustDateRangeRequest(ListCallback callback) {
        super(false, callback);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        return PfService.getInstance().getAdjustDateRange(accountId);
    }

    @Override
    protected EMRequest createMoreConnection() {
        // No load-more connection is built; the refresh call supplies the whole range list.
        return null;
    }

    @Override
    protected boolean fillData(PfDR<List<CPfAdjustDateRange>> response, boolean isRefresh) {
        // The list is cleared whether or not isRefresh is set, so each response replaces it. A
        // null data list leaves it empty.
        dataList.clear();
        List<CPfAdjustDateRange> data = response.getData();
        if (data != null) {
            dataList.addAll(data);
        }
        // Always false, since there is never another page to fetch.
        return false;
    }
}
