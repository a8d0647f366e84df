/*
 * Pages through a ranking list for a portfolio, twenty rows at a time. The rank id from each
 * response is carried into the next request.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.RPFRankResponse;
import com.elveza.service.portfolio.bean.RPfDetailInfo;

import java.util.List;

public class PfRankDetailLoader extends PagedRequest<RPFRankResponse, RPfDetailInfo> {

    private String pfCode;
    /**
     * Updated from every response in fillData. A refresh always sends "0" instead, while a later
     * page sends the last response's id together with the current row count as the offset.
     */
    private String rankId;

    public PfRankDetailLoader(ListCallback callback) {
        super(true, callback);
    }

    public void setPfCode(String pfCode) {
        this.pfCode = pfCode;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        return PfService.getInstance().requestRankList(pfCode, "0", 0, 20);
    }

    @Override
    protected EMRequest createMoreConnection() {
        return PfService.getInstance().requestRankList(pfCode, rankId, dataList.size(), 20);
    }

    @Override
    protected boolean fillData(RPFRankResponse src, boolean isRefresh) {

        if (isRefresh) {
            dataList.clear();
        }

        boolean hasMore = false;
        rankId = src.getRankid();
        List<RPfDetailInfo> result = src.getData();
        if (result != null) {
            dataList.addAll(result);
            // A page shorter than 20 ends paging; rankId is updated even when the data is null.
            hasMore = result.size() >= 20;
        }

        return hasMore;
    }
}
