/*
 * Builds an edit request from five portfolio fields that update sets in one call, and keeps the
 * remark readable afterwards.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PortfolioEditTask extends BaseRequest<PfDR> {
    private String portfolioId;
    private String category;
    private String name;
    private String description;
    private String remark;

    public PortfolioEditTask(DataCallback<PfDR> callback) {
        super(callback);
    }

    /**
     * All five values are replaced together, so a field not meant to change must be passed in with
     * its current value.
     */
    public void update(String portfolioId, String category, String name, String description, String remark) {
        this.portfolioId = portfolioId;
        this.category = category;
        this.name = name;
        this.description = description;
        this.remark = remark;
    }

    /**
     * Returns the remark from the last update call, or null if update has not run.
     */
    public String getRemark() {
        return remark;
    }

    @Override
    protected EMRequest createConnection() {
        return PfService.getInstance().requestEdit(portfolioId, category, name, description, remark);
    }

}
