/*
 * Fetches the detail of one portfolio in a single request. setPfCode must be called before the
 * request is built, because createConnection passes the stored code, even if null, straight to
 * PfService.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.RPfDetail;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PfDetailLoader extends BaseRequest<PfDR<RPfDetail>> {

    private String pfCode;

    public PfDetailLoader(DataCallback<PfDR<RPfDetail>> callback) {
        super(callback);
    }

    public void setPfCode(String pfCode) {
        this.pfCode = pfCode;
    }

    @Override
    protected EMRequest createConnection() {
        return PfService.getInstance().requestPfDetail(pfCode);
    }
}
