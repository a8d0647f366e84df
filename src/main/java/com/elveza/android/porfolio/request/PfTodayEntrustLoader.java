/*
 * Pages through today's entrusts of one portfolio, twenty at a time, with the code given at
 * construction and never changed.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.PfTodayEntrustItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class PfTodayEntrustLoader extends PagedRequest<PfLDR<List<PfTodayEntrustItem>>, PfTodayEntrustItem> {

    private String pfCode;

    public PfTodayEntrustLoader(String code, ListCallback callback) {
        super(true, callback);
        pfCode = code;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        return PfService.getInstance().requestTodayEntrust(pfCode, 0, 20);
    }

    @Override
    protected EMRequest createMoreConnection() {
        // Uses the loaded row count as the offset, so after one full page of 20 the next request
        // starts at 20.
        return PfService.getInstance().requestTodayEntrust(pfCode, dataList.size(), 20);
    }

    @Override
    protected boolean fillData(PfLDR<List<PfTodayEntrustItem>> more, boolean isRefresh) {

        if (isRefresh) {
            dataList.clear();
        }

        boolean hasMore = false;
        List<PfTodayEntrustItem> result = more.getData();
        if (result != null) {

            dataList.addAll(result);
            // A full page of 20 may be followed by more; a shorter page or null data stops paging,
            // and refresh empties the list first.
            hasMore = result.size() >= 20;
        }
        return hasMore;
    }
}
