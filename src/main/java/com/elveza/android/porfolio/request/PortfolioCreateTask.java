/*
 * Builds a create request from a portfolio id, name and enabled flag that update sets together.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.RPfCreateResp;

public class PortfolioCreateTask extends BaseRequest<RPfCreateResp> {
    private String portfolioId;
    private String name;
    private boolean enabled;

    public PortfolioCreateTask(DataCallback<RPfCreateResp> callback) {
        super(callback);
    }

    /**
     * Call update before the request starts; createConnection reads all three fields at that
     * moment, and calling update again replaces every value.
     */
    public void update(String portfolioId, String name, boolean enabled) {
        this.portfolioId = portfolioId;
        this.name = name;
        this.enabled = enabled;
    }

    @Override
    protected EMRequest createConnection() {
        return PfService.getInstance().requestCreate(portfolioId, name, enabled);
    }

}
