/*
 * Fetches the basic information of one portfolio in a single request. The code is fixed at
 * construction and passed unchanged to PfService each time createConnection builds the request,
 * and the result goes to the data callback.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.PfBasicInfo;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PfBasicInfoLoader extends BaseRequest<PfDR<PfBasicInfo>> {

    private String pfCode;

    public PfBasicInfoLoader(String pfCode, DataCallback<PfDR<PfBasicInfo>> callback) {
        super(callback);
        this.pfCode = pfCode;
    }

    @Override
    protected EMRequest createConnection() {
        return PfService.getInstance().requestPfBasicInfo(pfCode);
    }
}
