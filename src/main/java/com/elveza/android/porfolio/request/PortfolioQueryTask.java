/*
 * Builds a query request for one portfolio id, set by setPortfolioId before the request starts.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PortfolioQueryTask extends BaseRequest<PfDR> {
    private String portfolioId;

    public PortfolioQueryTask(DataCallback<PfDR> callback) {
        super(callback);

    }

    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    @Override
    protected EMRequest createConnection() {
        // The field is read at this point, so an id changed later affects only the next connection
        // built.
        return PfService.getInstance().requestPortfolioQuery(portfolioId);
    }
}
