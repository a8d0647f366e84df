package com.elveza.android.porfolio.request;

import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.service.portfolio.request.PfRequests;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Saves the order of the user's portfolio list; the param holds their ids, comma-joined.
 */
public class SaveOrderRequest extends ParamRequest<com.elveza.service.portfolio.bean.dto.BaseDto> {

    public SaveOrderRequest(ResponseCallback<com.elveza.service.portfolio.bean.dto.BaseDto> callback) {
        super(callback);
    }

    @Override
    Call send(String param, Callback<com.elveza.service.portfolio.bean.dto.BaseDto> answer) {
        return PfRequests.savePortfolioOrder(param, answer);
    }
}
