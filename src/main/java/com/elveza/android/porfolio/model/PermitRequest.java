package com.elveza.android.porfolio.model;

import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.service.portfolio.bean.DataResponse;
import com.elveza.service.portfolio.request.PfRequests;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Makes a portfolio public or not: setAccount names the portfolio, setPublic(true) asks to make it
 * public, request sends it. The callback gets onSuccess for a successful answer, onError with the server's
 * result and message otherwise (-1 and a network message when the call failed).
 */
public class PermitRequest extends PortfolioModel {

    private final ResponseCallback<DataResponse> callback;
    private String account;
    private boolean isPublic;
    private Call call;

    public PermitRequest(ResponseCallback<DataResponse> callback) {
        this.callback = callback;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void request() {
        cancel();
        call = PfRequests.submitPermit(account, isPublic, new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> c, Response<DataResponse> response) {
                DataResponse body = response.body();
                if (body == null) {
                    callback.onError(response.code(), "服务器现在忙!");
                } else if (!body.isSuccess()) {
                    callback.onError(body.getResult(), body.getMessage());
                } else {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onFailure(Call<DataResponse> c, Throwable t) {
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
