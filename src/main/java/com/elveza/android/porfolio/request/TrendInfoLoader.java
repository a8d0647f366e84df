/*
 * Fetches trend info for a code between a start and end date in one request, replacing the whole
 * list each time. All three values come from setters and are read when the refresh connection is
 * built, so they must be set first.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.PfTrendInfo;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class TrendInfoLoader extends PagedRequest<PfLDR<List<PfTrendInfo>>, PfTrendInfo> {
    private String code;
    private String startDate;
    private String endDate;

    /**
     * Code and dates start null; only the callback is taken here.
     */
    public TrendInfoLoader(ListCallback callback) {
        super(false, callback);
    }

    @Override
    protected EMRequest createRefreshConnection() {
        return PfService.getInstance().requestTrendInfo(code, startDate, endDate);
    }

    @Override
    protected EMRequest createMoreConnection() {
        return null;
    }

    @Override
    protected boolean fillData(PfLDR<List<PfTrendInfo>> result, boolean isRefresh) {
        // Cleared on every result, so a new date range never mixes with the old one.
        dataList.clear();

        List<PfTrendInfo> data = result.getData();
        if (data != null) dataList.addAll(data);

        return false;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
