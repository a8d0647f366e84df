/*
 * Sends a toggle request for a portfolio; setEnabled stores the flag and starts the request
 * straight away.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PortfolioToggleTask extends BaseRequest<PfDR> {
    private String portfolioId;
    private boolean enabled;

    public PortfolioToggleTask(DataCallback<PfDR> callback) {
        super(callback);
    }

    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Set the portfolio id beforehand, since startRequest is called here.
     */
    public void setEnabled(boolean enable) {
        enabled = enable;
        super.startRequest();
    }

    @Override
    protected EMRequest createConnection() {
        // Here true is sent as "1" and false as "0", the reverse of the encoding in
        // PortfolioSwitchTask.
        return PfService.getInstance().requestToggle(portfolioId, enabled? "1": "0");
    }
}
