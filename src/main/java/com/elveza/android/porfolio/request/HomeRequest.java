/*
 * Fetches the portfolio home data in one call that takes no parameters, so nothing needs setting
 * before it runs.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.PfHome;
import com.elveza.service.portfolio.bean.base.PfDR;

public class HomeRequest extends BaseRequest<PfDR<PfHome>> {

    public HomeRequest(DataCallback<PfDR<PfHome>> callback) {
        super(callback);
    }

    @Override
    protected EMRequest createConnection() {
        return PfService.getInstance().getHome();
    }

}
