/*
 * Builds an extended-info request for one portfolio id, returning PfExtDR.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.base.PfExtDR;

public class PortfolioExtTask extends BaseRequest<PfExtDR> {
    private String portfolioId;

    public PortfolioExtTask(DataCallback<PfExtDR> callback) {
        super(callback);

    }

    /**
     * Set before the request starts; the id is read when the connection is built, and an unset id
     * is sent as null.
     */
    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    @Override
    protected EMRequest createConnection() {
        return PfService.getInstance().requestExtInfo(portfolioId);
    }
}
