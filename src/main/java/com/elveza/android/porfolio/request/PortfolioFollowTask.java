/*
 * Builds a follow request for a portfolio id given at construction and an optional category set
 * later.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PortfolioFollowTask extends BaseRequest<PfDR> {
    private String portfolioId;
    private String category;

    public PortfolioFollowTask(String portfolioId, DataCallback<PfDR> callback) {
        super(callback);

        this.portfolioId = portfolioId;
    }

    @Override
    protected EMRequest createConnection() {
        return PfService.getInstance().requestFollow(portfolioId, category);
    }

    /**
     * Call before the request starts; if never called, category is null when createConnection
     * reads it.
     */
    public void setCategory(String category) {
        this.category = category;
    }
}
