/*
 * Sends an enable request for a portfolio; setting the flag starts the request at once.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PortfolioEnableTask extends BaseRequest<PfDR> {
    private String portfolioId;
    private boolean enabled;

    public PortfolioEnableTask(DataCallback<PfDR> callback) {
        super(callback);
    }

    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    /**
     * startRequest runs right after the flag is stored, so setPortfolioId must be called first or
     * the request goes out with a null id.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        super.startRequest();
    }

    @Override
    protected EMRequest createConnection() {
        return PfService.getInstance().requestEnable(enabled, portfolioId);
    }
}
