/*
 * Fetches the label list for a code in one request; there is no load-more request and each result
 * replaces the whole list.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.PfLabel;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class LabelLoader extends PagedRequest<PfLDR<List<PfLabel>>, PfLabel> {
    private String code;

    public LabelLoader(String code, ListCallback callback) {
        super(false, callback);
        this.code = code;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        return PfService.getInstance().requestLabelList(code);
    }

    @Override
    protected EMRequest createMoreConnection() {
        return null;
    }

    @Override
    protected boolean fillData(PfLDR<List<PfLabel>> result, boolean isRefresh) {
        // Cleared even when isRefresh is false, so stale labels never mix with new ones.
        dataList.clear();

        List<PfLabel> data = result.getData();
        if (data != null) dataList.addAll(data);

        // Always false: the full label list comes in one response.
        return false;
    }

}
