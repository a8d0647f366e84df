/*
 * Fixes the portfolio id at construction and supplies the follow endpoint. Sending, cancelling and
 * reply handling come from ParamRequest.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.service.portfolio.bean.dto.FollowPortfolioDto;
import com.elveza.service.portfolio.request.PfRequests;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Follows the portfolio given.
 */
public class FollowRequest extends ParamRequest<FollowPortfolioDto> {

    public FollowRequest(String portfolioId, ResponseCallback<FollowPortfolioDto> callback) {
        super(callback);
        // Because the param is set here, execute can run without a separate setParam; a later
        // setParam still replaces it.
        setParam(portfolioId);
    }

    @Override
    Call send(String param, Callback<FollowPortfolioDto> answer) {
        // The id is passed to followPortfolio unchanged.
        return PfRequests.followPortfolio(param, answer);
    }
}
