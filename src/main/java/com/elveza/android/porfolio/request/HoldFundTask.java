/*
 * Requests held-fund info for a portfolio id and category, both fixed at construction, with a list
 * result.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.VPfHoldFundInfo;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class HoldFundTask extends BaseRequest<PfLDR<List<VPfHoldFundInfo>>> {
    private String portfolioId;
    private String category;

    public HoldFundTask(String portfolioId, String category, DataCallback<PfLDR<List<VPfHoldFundInfo>>> callback) {
        super(callback);

        this.portfolioId = portfolioId;
        this.category = category;
    }

    @Override
    protected EMRequest createConnection() {
        // Both values come from the constructor and cannot change afterwards, so a new task is
        // needed for another portfolio or category.
        return PfService.getInstance().requestHoldFundInfo(portfolioId, category);
    }
}
