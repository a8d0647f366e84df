/*
 * Builds a pair request from a portfolio id and category set through setters, and exposes the id
 * afterwards.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PortfolioPairTask extends BaseRequest<PfDR> {
    private String portfolioId;
    private String category;

    public PortfolioPairTask(DataCallback<PfDR> callback) {
        super(callback);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    public String getPortfolioId() {
        return portfolioId;
    }

    @Override
    protected EMRequest createConnection() {
        // Both fields are read only here, so they must be set before the request starts; the id
        // stays readable through getPortfolioId after the call.
        return PfService.getInstance().requestPair(portfolioId, category);
    }
}
