/*
 * Supplies the unfollow endpoint to ParamRequest, which does the sending, the cancelling and the
 * sorting of the reply. setParam must give the portfolio id before execute runs.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.service.portfolio.request.PfRequests;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Stops following the portfolio whose id is the param; the answer's info names it.
 */
public class CancelFollowRequest extends ParamRequest<com.elveza.service.portfolio.bean.dto.CancelFollowPortfolioDto> {

    public CancelFollowRequest(ResponseCallback<com.elveza.service.portfolio.bean.dto.CancelFollowPortfolioDto> callback) {
        super(callback);
    }

    @Override
    Call send(String param, Callback<com.elveza.service.portfolio.bean.dto.CancelFollowPortfolioDto> answer) {
        // The param goes to cancelFollowPortfolio unchanged; a null param is not caught here.
        return PfRequests.cancelFollowPortfolio(param, answer);
    }
}
