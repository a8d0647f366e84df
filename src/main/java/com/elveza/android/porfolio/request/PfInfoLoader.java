/*
 * Loads a portfolio's information list in one request, replacing the held rows on every response.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.PfInfo;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

public class PfInfoLoader extends PagedRequest<PfDR<List<PfInfo>>, PfInfo> {

    private String pfCode;

    public PfInfoLoader(ListCallback callback) {
        super(false, callback);
    }

    public void setPfCode(String pfCode) {
        this.pfCode = pfCode;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        return PfService.getInstance().requestPfInfoList(pfCode);
    }

    @Override
    protected EMRequest createMoreConnection() {
        return null;
    }

    @Override
    protected boolean fillData(PfDR<List<PfInfo>> src, boolean refresh) {

        boolean hasMore = false;


        List<PfInfo> result = src.getData();
        // The list is cleared whatever the refresh flag says, so each response replaces the rows.
        // Null or empty data leaves the list empty, and the method always returns false, so no
        // further page is asked for.
        dataList.clear();
        if (result != null && result.size() != 0) {
            dataList.addAll(result);
        }

        return hasMore;
    }
}
