/*
 * Builds a bind request from a category and a portfolio id, both set through setters before the
 * request runs.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PortfolioBindTask extends BaseRequest<PfDR> {
    private String category;
    private String portfolioId;

    public PortfolioBindTask(DataCallback<PfDR> callback) {
        super(callback);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    @Override
    protected EMRequest createConnection() {
        // Category goes first and portfolio id second, the opposite of the order in
        // PortfolioCodeTask; the fields are read only when the connection is built.
        return PfService.getInstance().requestBind(category, portfolioId);
    }
}
