/*
 * Loads rank items by type for a code in fixed pages of 20 through requestRankListByType, and lets
 * the code be swapped for a new list. Refresh asks from offset 0 and loading more from the count
 * already held; fillData appends each page.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.VPfRankItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class RankItemRefreshLoader extends PagedRequest<PfLDR<List<VPfRankItem>>, VPfRankItem> {
    private String code;

    public RankItemRefreshLoader(String code, ListCallback callback) {
        super(true, callback);

        this.code = code;
    }

    /**
     * After changing the code, refresh before loading more, because the load-more offset is the
     * size of the list built for the old code.
     */
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        return PfService.getInstance().requestRankListByType(code, 0, 20);
    }

    @Override
    protected EMRequest createMoreConnection() {
        return PfService.getInstance().requestRankListByType(code, dataList.size(), 20);
    }

    @Override
    protected boolean fillData(PfLDR<List<VPfRankItem>> result, boolean isRefresh) {

        if (isRefresh) dataList.clear();

        List<VPfRankItem> data = result.getData();
        boolean hasMore = false;
        if (data != null) {
            dataList.addAll(data);
            hasMore = data.size() >= 20;
        }

        return hasMore;
    }

}
