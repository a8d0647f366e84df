/*
 * Fetches pie info for a code as one complete list, with no load-more request.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.PfPieInfo;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class PieInfoLoader extends PagedRequest<PfLDR<List<PfPieInfo>>, PfPieInfo> {
    private String code;

    /**
     * The code is fixed here and reused on each refresh.
     */
    public PieInfoLoader(String code, ListCallback callback) {
        super(false, callback);
        this.code = code;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        return PfService.getInstance().requestPieInfo(code);
    }

    @Override
    protected EMRequest createMoreConnection() {
        return null;
    }

    @Override
    protected boolean fillData(PfLDR<List<PfPieInfo>> result, boolean isRefresh) {
        // Every result replaces the whole list, whatever isRefresh says.
        dataList.clear();

        List<PfPieInfo> data = result.getData();
        // When the response carries no data, the list stays empty.
        if (data != null) dataList.addAll(data);

        // Paging is always reported finished since one response holds everything.
        return false;
    }

}
