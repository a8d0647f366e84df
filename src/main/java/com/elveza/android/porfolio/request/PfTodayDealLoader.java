/*
 * Pages through today's deals of one portfolio, twenty at a time, with the portfolio code fixed at
 * construction.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.PfTodayDealItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class PfTodayDealLoader extends PagedRequest<PfLDR<List<PfTodayDealItem>>, PfTodayDealItem> {

    private String pfCode;

    public PfTodayDealLoader(String code, ListCallback callback) {
        super(true, callback);
        pfCode = code;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        return PfService.getInstance().requestTodayDeal(pfCode, 0, 20);
    }

    @Override
    protected EMRequest createMoreConnection() {
        // The offset is the number of rows loaded so far: after 40 rows, the next request starts
        // at offset 40.
        return PfService.getInstance().requestTodayDeal(pfCode, dataList.size(), 20);
    }

    @Override
    protected boolean fillData(PfLDR<List<PfTodayDealItem>> more, boolean isRefresh) {

        if (isRefresh) {
            dataList.clear();
        }

        boolean hasMore = false;
        List<PfTodayDealItem> result = more.getData();
        if (result != null) {

            dataList.addAll(result);
            // Fewer than 20 rows, or null data, reports no more pages; a refresh clears the old
            // rows first.
            hasMore = result.size() >= 20;
        }
        return hasMore;
    }
}
