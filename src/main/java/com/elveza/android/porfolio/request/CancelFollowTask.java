/*
 * Builds a cancel-follow request for one portfolio id, whose response is typed as
 * PfDR<PfCancelFollow>.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.PfCancelFollow;
import com.elveza.service.portfolio.bean.base.PfDR;

public class CancelFollowTask extends BaseRequest<PfDR<PfCancelFollow>> {
    private String portfolioId;

    public CancelFollowTask(DataCallback<PfDR<PfCancelFollow>> callback) {
        super(callback);

    }

    /**
     * Must be called before the connection is created; otherwise the id sent is null.
     */
    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    @Override
    protected EMRequest createConnection() {
        // The id is read when the connection is built, so the latest setPortfolioId value is used.
        return PfService.getInstance().requestCancelFollow(portfolioId);
    }
}
