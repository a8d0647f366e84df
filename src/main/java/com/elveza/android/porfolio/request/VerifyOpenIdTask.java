/*
 * Builds an open-id verification request that takes no parameters, so the task needs only its
 * callback.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.RPfVerifyOpenIdResp;
import com.elveza.service.portfolio.bean.RPfVerifyResult;

public class VerifyOpenIdTask extends BaseRequest<RPfVerifyOpenIdResp<RPfVerifyResult>> {

    public VerifyOpenIdTask(DataCallback<RPfVerifyOpenIdResp<RPfVerifyResult>> callback) {
        super(callback);
    }

    @Override
    protected EMRequest createConnection() {
        // Each connection built here is the same, since the task holds no state of its own.
        return PfService.getInstance().requestVerifyOpenId();
    }

}
