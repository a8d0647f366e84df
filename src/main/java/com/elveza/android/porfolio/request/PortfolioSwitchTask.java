/*
 * Sends a switch request for a portfolio; setting the flag stores it and starts the request at
 * once, and the flag stays readable afterwards.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PortfolioSwitchTask extends BaseRequest<PfDR> {
    private String portfolioId;
    private boolean enabled;

    public PortfolioSwitchTask(DataCallback<PfDR> callback) {
        super(callback);
    }

    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    /**
     * setPortfolioId must come first, because startRequest follows immediately and
     * createConnection reads the id then.
     */
    public void setEnabled(boolean enable) {
        enabled = enable;
        super.startRequest();
    }

    /**
     * Returns the flag as set, not the inverted value sent.
     */
    public boolean getEnabled() {
        return enabled;
    }

    @Override
    protected EMRequest createConnection() {
        // the flag is sent inverted: "0" when enabled, "1" otherwise
        return PfService.getInstance().requestSwitch(enabled? "0": "1", portfolioId);
    }
}
