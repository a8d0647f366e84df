/*
 * Stores the four query fields from setParams and sends them when send runs, keeping only the
 * latest call. Any non-null body goes to onSuccess without an isSuccess check, so the caller reads
 * the result. Only a missing body or an uncancelled failure reaches onError.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.porfolio.model.PortfolioModel;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.service.portfolio.bean.dto.QueryMaxBuyDto;
import com.elveza.service.portfolio.request.PfRequests;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks how many shares of a stock the simulated portfolio can buy at a price (its free money over
 * the price, in whole lots). setParams first, then send; the answer as EntrustSubmitter's.
 */
public class MaxBuyQuery extends PortfolioModel {

    private final ResponseCallback<QueryMaxBuyDto> callback;
    /**
     * Plain strings passed through unchanged; each stays null until setParams runs.
     */
    private String portfolioId, price, market, stockCode;
    private Call call;

    public MaxBuyQuery(ResponseCallback<QueryMaxBuyDto> callback) {
        this.callback = callback;
    }

    public void setParams(String portfolioId, String price, String market, String stockCode) {
        this.portfolioId = portfolioId;
        this.price = price;
        this.market = market;
        this.stockCode = stockCode;
    }

    public void send() {
        // Replaces any query still in flight, for example when the price changes and send runs
        // again.
        cancel();
        call = PfRequests.queryMaxBuy(portfolioId, price, market, stockCode, new Callback<QueryMaxBuyDto>() {
            @Override
            public void onResponse(Call<QueryMaxBuyDto> c, Response<QueryMaxBuyDto> response) {
                // Only a missing body counts as an error, reported with the HTTP status code.
                if (response.body() == null) {
                    callback.onError(response.code(), "服务器现在忙!");
                } else {
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<QueryMaxBuyDto> c, Throwable t) {
                // Keeps the failure that follows a cancel, including the one from a repeated send,
                // away from the callback.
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
            // Reset so that a later cancel does nothing.
            call = null;
        }
    }
}
