/*
 * Builds a delete request for one portfolio id, with a PfDR<PfDelete> response.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.PfDelete;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PortfolioDeleteTask extends BaseRequest<PfDR<PfDelete>> {
    private String portfolioId;

    public PortfolioDeleteTask(DataCallback<PfDR<PfDelete>> callback) {
        super(callback);

    }

    /**
     * Must run before the connection is created; an unset id is sent as null.
     */
    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    @Override
    protected EMRequest createConnection() {
        // The id is read when the connection is built, so a reused task deletes whichever id was
        // set last.
        return PfService.getInstance().requestDelete(portfolioId);
    }
}
