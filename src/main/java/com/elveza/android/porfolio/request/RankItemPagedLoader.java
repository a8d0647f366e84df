/*
 * Loads rank items for a code in fixed pages of 20 through requestRankList. Refresh asks for
 * offset 0, loading more asks from the number of items already held, and fillData appends each
 * page and reports whether it was full.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.VPfRankItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class RankItemPagedLoader extends PagedRequest<PfLDR<List<VPfRankItem>>, VPfRankItem> {
    private String code;

    public RankItemPagedLoader(String code, ListCallback callback) {
        super(true, callback);

        this.code = code;
    }

    @Override
    protected EMRequest createMoreConnection() {
        // After one full page the offset is 20, so the next request picks up at the 21st item.
        return PfService.getInstance().requestRankList(code, dataList.size(), 20);
    }

    @Override
    protected EMRequest createRefreshConnection() {
        return PfService.getInstance().requestRankList(code, 0, 20);
    }

    @Override
    protected boolean fillData(PfLDR<List<VPfRankItem>> result, boolean isRefresh) {
        if (isRefresh) dataList.clear();

        List<VPfRankItem> data = result.getData();
        boolean hasMore = false;
        if (data != null) {
            dataList.addAll(data);
            // Exactly 20 items keeps paging open; 19 items or a null list closes it.
            hasMore = data.size() >= 20;
        }

        return hasMore;
    }

}
