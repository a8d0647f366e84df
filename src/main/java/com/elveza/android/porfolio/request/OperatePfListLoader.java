/*
 * Loads a portfolio's operate list from PfService page by page. The number of rows already held is
 * the next offset, and a full page of 20 signals that more may follow.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.PfHome;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class OperatePfListLoader extends PagedRequest<PfLDR<List<PfHome.OperatePfInfo>>, PfHome.OperatePfInfo> {

    private static final int PAGE_SIZE = 20;

    private String pfCode;

    public OperatePfListLoader(String code, ListCallback callback) {
        super(true, callback);
        pfCode = code;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        return PfService.getInstance().requestOperatePfList(pfCode, 0, PAGE_SIZE);
    }

    @Override
    protected EMRequest createMoreConnection() {
        // The offset is the row count so far: after two full pages dataList holds 40, so this asks
        // for rows starting at 40.
        return PfService.getInstance().requestOperatePfList(pfCode, dataList.size(), PAGE_SIZE);
    }

    @Override
    protected boolean fillData(PfLDR<List<PfHome.OperatePfInfo>> src, boolean refresh) {

        if (refresh) {
            dataList.clear();
        }

        boolean hasMore = false;
        List<PfHome.OperatePfInfo> more = src.getData();
        if (more != null) {
            dataList.addAll(more);
            // A page shorter than 20 ends paging. A final page of exactly 20 still reports more,
            // and the next request then comes back short. Null data adds nothing and returns
            // false.
            hasMore = more.size() >= PAGE_SIZE;
        }

        return hasMore;
    }

}
