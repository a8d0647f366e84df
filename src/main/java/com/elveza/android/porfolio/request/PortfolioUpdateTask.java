/*
 * Builds an update request from a portfolio id and category set by setters, and keeps the category
 * readable afterwards.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PortfolioUpdateTask extends BaseRequest<PfDR> {
    private String portfolioId;
    private String category;

    public PortfolioUpdateTask(DataCallback<PfDR> callback) {
        super(callback);
    }

    @Override
    protected EMRequest createConnection() {
        // Both fields are read only when the connection is built, so set them first; unset values
        // go out as null.
        return PfService.getInstance().requestUpdate(portfolioId, category);
    }

    public void setPortfolioId (String portfolioId) {
        this.portfolioId = portfolioId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }
}
