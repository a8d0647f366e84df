/*
 * Fetches detail info for a code as one complete list, with no load-more request.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.VPfDetailInfo;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class DetailInfoLoader extends PagedRequest<PfLDR<List<VPfDetailInfo>>, VPfDetailInfo> {
    private String code;

    public DetailInfoLoader(String code, ListCallback callback) {
        super(false, callback);
        this.code = code;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        return PfService.getInstance().requestDetailInfo(code);
    }

    @Override
    protected EMRequest createMoreConnection() {
        return null;
    }

    @Override
    protected boolean fillData(PfLDR<List<VPfDetailInfo>> result, boolean isRefresh) {
        // The list is cleared on every result, refresh or not, so it only ever holds the latest
        // response.
        dataList.clear();

        List<VPfDetailInfo> data = result.getData();
        // A null data list leaves dataList empty.
        if (data != null) dataList.addAll(data);

        // No further page exists, so paging is always reported finished.
        return false;
    }

}
