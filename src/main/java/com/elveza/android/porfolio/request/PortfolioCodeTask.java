/*
 * Builds a code request for a portfolio id and category, both supplied by setters before the
 * connection is created.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PortfolioCodeTask extends BaseRequest<PfDR> {
    private String portfolioId;
    private String category;

    public PortfolioCodeTask(DataCallback<PfDR> callback) {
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
        // Portfolio id goes first here, unlike the category-first order of requestBind; either
        // field left unset is sent as null.
        return PfService.getInstance().requestCode(portfolioId, category);
    }
}
