package com.elveza.android.porfolio.model;

import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.service.portfolio.bean.DataResponse;
import com.elveza.service.portfolio.request.PfRequests;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sets the push setting of one portfolio account (setZjzh, then submit on or off); isOn is the
 * value last submitted. The callback hears the server's reply, or onError with its result and
 * message (-1 and a network message when the call failed).
 */
public class PortfolioSettingRequest extends PortfolioModel {

    private final ResponseCallback<DataResponse> callback;
    private String zjzh;
    private boolean on;
    private Call call;

    public PortfolioSettingRequest(ResponseCallback<DataResponse> callback) {
        this.callback = callback;
    }

    public void setZjzh(String zjzh) {
        this.zjzh = zjzh;
    }

    public boolean isOn() {
        return on;
    }

    public void submit(boolean on) {
        this.on = on;
        cancel();
        call = PfRequests.setPushState(zjzh, on, new Callback<DataResponse>() {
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
