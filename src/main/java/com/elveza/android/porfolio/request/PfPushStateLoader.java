/*
 * Fetches the push states of one portfolio as an array in a single request. The code set by
 * setPfCode is read when createConnection runs, so it must be set before loading, and a change
 * affects the next load.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.PfPushState;
import com.elveza.service.portfolio.bean.base.PfLDR;

public class PfPushStateLoader extends BaseRequest<PfLDR<PfPushState[]>> {

    private String pfCode;

    public PfPushStateLoader(DataCallback<PfLDR<PfPushState[]>> callback) {
        super(callback);
    }

    public void setPfCode(String pfCode) {
        this.pfCode = pfCode;
    }

    @Override
    protected EMRequest createConnection() {
        return PfService.getInstance().requestPushState(pfCode);
    }
}
