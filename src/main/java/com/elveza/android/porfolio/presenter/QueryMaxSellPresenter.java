/*
 * Stores the four query fields from setParams and sends them when send runs, keeping only the
 * latest call. Any non-null body goes to onSuccess without an isSuccess check, so the caller has
 * to read the result itself. Only a missing body or a network failure reaches onError.
 */
package com.elveza.android.porfolio.presenter;

import com.elveza.android.porfolio.model.PortfolioModel;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.service.portfolio.bean.dto.QueryMaxSellDto;
import com.elveza.service.portfolio.request.PfRequests;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks how many shares of a stock the simulated portfolio can sell now (its holding that is free
 * to sell). setParams first, then send; the answer as EntrustSubmitter's.
 */
public class QueryMaxSellPresenter extends PortfolioModel {

    private final ResponseCallback<QueryMaxSellDto> callback;
    /**
     * All four are plain strings passed through unchanged; each stays null until setParams runs.
     */
    private String portfolioId, price, market, stockCode;
    private Call call;

    public QueryMaxSellPresenter(ResponseCallback<QueryMaxSellDto> callback) {
        this.callback = callback;
    }

    public void setParams(String portfolioId, String price, String market, String stockCode) {
        this.portfolioId = portfolioId;
        this.price = price;
        this.market = market;
        this.stockCode = stockCode;
    }

    public void send() {
        // Cancels the previous query so that an older answer cannot arrive after a newer one.
        cancel();
        call = PfRequests.queryMaxSell(portfolioId, price, market, stockCode, new Callback<QueryMaxSellDto>() {
            @Override
            public void onResponse(Call<QueryMaxSellDto> c, Response<QueryMaxSellDto> response) {
                // Only a missing body counts as an error here, and it is reported with the HTTP
                // status code.
                if (response.body() == null) {
                    callback.onError(response.code(), "服务器现在忙!");
                } else {
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<QueryMaxSellDto> c, Throwable t) {
                if (!c.isCanceled()) {
                    // Reached only for calls that were not cancelled, so replacing or cancelling a
                    // query stays silent.
                    callback.onError(-1, "网络不给力，请稍后重试");
                }
            }
        });
    }

    @Override
    public void cancel() {
        if (call != null) {
            call.cancel();
            // Resetting to null lets cancel be called again with no effect.
            call = null;
        }
    }
}
