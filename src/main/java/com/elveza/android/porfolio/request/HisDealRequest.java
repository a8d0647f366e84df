/*
 * Pages through an account's historical deals by offset, 20 per call, within a date range. The
 * dates are held as strings and read each time a connection is built, so they set the range for
 * the refresh and every later page. They stay null until set.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.VPfHisDealItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class HisDealRequest extends PagedRequest<PfLDR<List<VPfHisDealItem>>, VPfHisDealItem> {

    private String accountId;

    private String startDate;
    private String endDate;

    public HisDealRequest(String accountId, ListCallback callback) {
        super(true, callback);
        this.accountId = accountId;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        // A refresh starts at offset 0 with the current date range; null dates are passed on as
        // null.
        return PfService.getInstance().getHisDeal(accountId, 0, 20, startDate, endDate);
    }

    @Override
    protected EMRequest createMoreConnection() {
        // The offset is the count held, such as 40 after two full pages. The dates are read again
        // here, so changing them between refresh and load-more fetches later pages from a
        // different range.
        return PfService.getInstance().getHisDeal(accountId, dataList.size(), 20, startDate, endDate);
    }

    @Override
    protected boolean fillData(PfLDR<List<VPfHisDealItem>> response, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }
        boolean hasMore = false;
        List<VPfHisDealItem> data = response.getData();
        if (data != null) {
            dataList.addAll(data);
            // Paging stays open only if this page had 20 items or more.
            hasMore = data.size() >= 20;
        }
        return hasMore;
    }

    public void setStartDate(String time) {
        this.startDate = time;
    }

    public void setEndDate(String time) {
        this.endDate = time;
    }
}
