/*
 * Requests a stock-pick detail list for a keyword and a period in one call. The keyword and period
 * must be set before a refresh, because the request reads them when it is created. A non-null
 * result replaces the rows, and createMoreConnection returns null.
 */
package com.elveza.android.stockpick.lists;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.HKValueGrowth;
import com.elveza.service.theme.ThemeRequests;

import java.util.List;

/**
 * @Description 港股成长性 价值型
 */

public class HKValueGrowthLoader extends PagedRequest<List<HKValueGrowth>, HKValueGrowth> {
    private String keyword;
    private int period;

    public HKValueGrowthLoader(ListCallback callback) {
        // The first argument to the parent constructor is fixed at false, unlike the other
        // loaders, which take it from their caller.
        super(false, callback);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        return ThemeRequests.getInstance().requestStkPickDetail(keyword, period);
    }

    @Override
    protected EMRequest createMoreConnection() {
        return null;
    }

    @Override
    protected boolean fillData(List<HKValueGrowth> result, boolean reset) {
        // A null result leaves the current rows in place.
        if (result != null) {
            dataList.clear();
            dataList.addAll(result);
        }
        return false;
    }
}
