/*
 * Fetches a portfolio's extended data in a single request. createConnection reads the code given
 * through setPfCode, so it must be set first and can be changed between loads.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.base.PfExtDR;

public class PfExtLoader extends BaseRequest<PfExtDR> {

    private String pfCode;

    public PfExtLoader(DataCallback<PfExtDR> callback) {
        super(callback);
    }

    public void setPfCode(String pfCode) {
        this.pfCode = pfCode;
    }

    @Override
    protected EMRequest createConnection() {
        return PfService.getInstance().requestPfExt(pfCode);
    }
}
