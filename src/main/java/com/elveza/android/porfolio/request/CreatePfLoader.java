/*
 * Gives the display-layer BaseRequest a create-portfolio connection built from a uid and a name.
 * When createConnection runs is decided by that base class.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.CreatePortfolioResponse;

/**
 * Creates a simulated portfolio. Call setPortfolio before the request starts.
 */
public class CreatePfLoader extends BaseRequest<CreatePortfolioResponse> {

    private String uid;
    private String name;

    public CreatePfLoader(DataCallback<CreatePortfolioResponse> callback) {
        super(callback);
    }

    public void setPortfolio(String uid, String name) {
        // Both values are only stored here; nothing is checked until the connection is built.
        this.uid = uid;
        this.name = name;
    }

    @Override
    protected EMRequest createConnection() {
        // uid and name are read each time this runs, so if setPortfolio was not called first, null
        // values are passed on.
        return PfService.getInstance().requestCreatePf(uid, name);
    }
}
