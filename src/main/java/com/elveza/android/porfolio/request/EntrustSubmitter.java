package com.elveza.android.porfolio.request;

import com.elveza.android.porfolio.model.PortfolioModel;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.service.portfolio.bean.dto.OrderDto;
import com.elveza.service.portfolio.request.PfRequests;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Places one order of a simulated portfolio: setParams names it (direction "0" buy, "1" sell;
 * market "1" Shanghai, "0" Shenzhen), send asks the server. The callback gets the server's answer
 * (onSuccess, also with a negative result, which the caller reads) or onError with the HTTP code
 * (-1 and a network message when the call failed).
 */
public class EntrustSubmitter extends PortfolioModel {

    private final ResponseCallback<OrderDto> callback;
    private String portfolioId, direction, market, stockCode, price, amount;
    private Call call;

    public EntrustSubmitter(ResponseCallback<OrderDto> callback) {
        this.callback = callback;
    }

    public void setParams(String portfolioId, String direction, String market, String stockCode, String price, String amount) {
        this.portfolioId = portfolioId;
        this.direction = direction;
        this.market = market;
        this.stockCode = stockCode;
        this.price = price;
        this.amount = amount;
    }

    public void send() {
        cancel();
        call = PfRequests.submitOrder(portfolioId, direction, market, stockCode, price, amount, new Callback<OrderDto>() {
            @Override
            public void onResponse(Call<OrderDto> c, Response<OrderDto> response) {
                if (response.body() == null) {
                    callback.onError(response.code(), "服务器现在忙!");
                } else {
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<OrderDto> c, Throwable t) {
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
