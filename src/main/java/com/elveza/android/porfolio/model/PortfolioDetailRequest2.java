package com.elveza.android.porfolio.model;

import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.service.portfolio.bean.dto.PortfolioDetailDto;
import com.elveza.service.portfolio.request.PfRequests;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The information of one simulated portfolio (name, introduction, start money and day, public or
 * not): setAccount names it, send asks. The callback gets onSuccess for a successful answer, onError with the server's result
 * and message otherwise (-1 and a network message when the call failed).
 */
public class PortfolioDetailRequest2 extends PortfolioModel {

    private final ResponseCallback<PortfolioDetailDto> callback;
    private String account;
    private Call call;

    public PortfolioDetailRequest2(ResponseCallback<PortfolioDetailDto> callback) {
        this.callback = callback;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void send() {
        cancel();
        call = PfRequests.getPortfolioDetail(account, new Callback<PortfolioDetailDto>() {
            @Override
            public void onResponse(Call<PortfolioDetailDto> c, Response<PortfolioDetailDto> response) {
                PortfolioDetailDto body = response.body();
                if (body == null) {
                    callback.onError(response.code(), "服务器现在忙!");
                } else if (!body.isSuccess()) {
                    callback.onError(body.getResult(), body.getMessage());
                } else {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onFailure(Call<PortfolioDetailDto> c, Throwable t) {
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
