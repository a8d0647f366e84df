package com.elveza.android.porfolio.request;

import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.service.portfolio.request.PfRequests;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Deletes the user's own (simulated) portfolio whose id is the param; the answer's info names it.
 */
public class CancelManagementRequest extends ParamRequest<com.elveza.service.portfolio.bean.dto.CancelManagementPortfolioDto> {

    public CancelManagementRequest(ResponseCallback<com.elveza.service.portfolio.bean.dto.CancelManagementPortfolioDto> callback) {
        super(callback);
    }

    @Override
    Call send(String param, Callback<com.elveza.service.portfolio.bean.dto.CancelManagementPortfolioDto> answer) {
        return PfRequests.cancelManagementPortfolio(param, answer);
    }
}
