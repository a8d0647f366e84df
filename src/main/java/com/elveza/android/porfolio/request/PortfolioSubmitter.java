/*
 * Posts a portfolio's introduction text via PfRequests: setAccount and setIntroduce fill the two
 * fields read by request, which cancels any call still running before starting a new one. The
 * Retrofit reply reaches the ResponseCallback as onSuccess with the body, or onError with a code
 * and message; unlike PortfolioLoader there is no onStart.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.porfolio.model.PortfolioModel;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.service.portfolio.bean.dto.BaseDto;
import com.elveza.service.portfolio.request.PfRequests;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a portfolio's new introduction (setAccount, setIntroduce, then request): the callback
 * hears the server's reply, or onError with its result and message (-1 and a network message when
 * the call failed).
 */
public class PortfolioSubmitter extends PortfolioModel {

    private final ResponseCallback<BaseDto> callback;
    private String account;
    private String introduce;
    private Call call;

    public PortfolioSubmitter(ResponseCallback<BaseDto> callback) {
        this.callback = callback;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void request() {
        cancel();
        // The call is kept so cancel, and the next request, can stop it.
        call = PfRequests.submitIntroduce(account, introduce, new Callback<BaseDto>() {
            @Override
            public void onResponse(Call<BaseDto> c, Response<BaseDto> response) {
                BaseDto body = response.body();
                if (body == null) {
                    // A missing body passes the HTTP status code along with a fixed busy message.
                    callback.onError(response.code(), "服务器现在忙!");
                } else if (!body.isSuccess()) {
                    callback.onError(body.getResult(), body.getMessage());
                } else {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onFailure(Call<BaseDto> c, Throwable t) {
                // Cancelled calls stay silent, so a request replaced by a newer one reports
                // nothing.
                if (!c.isCanceled()) {
                    callback.onError(-1, "网络不给力，请稍后重试");
                }
            }
        });
    }

    @Override
    public void cancel() {
        // Set to null after cancelling, so a second cancel does nothing.
        if (call != null) {
            call.cancel();
            call = null;
        }
    }
}
