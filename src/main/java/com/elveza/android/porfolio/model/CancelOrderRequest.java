package com.elveza.android.porfolio.model;

import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.service.portfolio.bean.dto.BaseDto;
import com.elveza.service.portfolio.request.PfRequests;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Cancels one order of a simulated portfolio: setParams names it, send asks the server. The
 * callback gets the server's answer (onSuccess, also with a negative result, which the caller
 * reads) or onError with the HTTP code (-1 and a network message when the call failed).
 */
public class CancelOrderRequest extends PortfolioModel {

    private final ResponseCallback<BaseDto> callback;
    private String portfolioId, direction, market, stockCode, wth;
    private Call call;

    public CancelOrderRequest(ResponseCallback<BaseDto> callback) {
        this.callback = callback;
    }

    public void setParams(String portfolioId, String direction, String market, String stockCode, String wth) {
        this.portfolioId = portfolioId;
        this.direction = direction;
        this.market = market;
        this.stockCode = stockCode;
        this.wth = wth;
    }

    public void send() {
        cancel();
        call = PfRequests.cancelOrder(portfolioId, direction, market, stockCode, wth, new Callback<BaseDto>() {
            @Override
            public void onResponse(Call<BaseDto> c, Response<BaseDto> response) {
                if (response.body() == null) {
                    callback.onError(response.code(), "服务器现在忙!");
                } else {
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<BaseDto> c, Throwable t) {
                if (!c.isCanceled()) {
                    callback.onError(-1, "网络不给力，请稍后重试");
                }
            }
        });
    }

    @Override
    public void cancel() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }
}
