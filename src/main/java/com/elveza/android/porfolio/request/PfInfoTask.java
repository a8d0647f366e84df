/*
 * Requests portfolio info for one portfolio id, with a list of VPfInfo as the result.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.VPfInfo;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class PfInfoTask extends BaseRequest<PfLDR<List<VPfInfo>>> {
    private String portfolioId;

    public PfInfoTask(DataCallback<PfLDR<List<VPfInfo>>> callback) {
        super(callback);
    }

    /**
     * Set this before the connection is created, since createConnection reads the field at that
     * time.
     */
    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    @Override
    protected EMRequest createConnection() {
        // An unset id is passed on as null.
        return PfService.getInstance().requestPfInfo(portfolioId);
    }
}
