package com.elveza.android.porfolio.request;

import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.service.portfolio.request.PfRequests;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Stops following the real portfolio whose id is the param; the answer's extend names it.
 */
public class RemoveOwnedRequest extends ParamRequest<com.elveza.service.portfolio.bean.ExtendDataResponse> {

    public RemoveOwnedRequest(ResponseCallback<com.elveza.service.portfolio.bean.ExtendDataResponse> callback) {
        super(callback);
    }

    @Override
    Call send(String param, Callback<com.elveza.service.portfolio.bean.ExtendDataResponse> answer) {
        return PfRequests.removeRealPortfolio(param, false, answer);
    }
}
