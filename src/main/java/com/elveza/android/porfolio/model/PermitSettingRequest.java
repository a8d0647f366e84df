package com.elveza.android.porfolio.model;

import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.service.portfolio.bean.dto.BaseDto;
import com.elveza.service.portfolio.request.PfRequests;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Makes a simulated portfolio public or not: setAccount names it, sendPermit(true) asks to make it
 * public. The callback gets onSuccess for a successful answer, onError with the server's result
 * and message otherwise (-1 and a network message when the call failed).
 */
public class PermitSettingRequest extends PortfolioModel {

    private final ResponseCallback<BaseDto> callback;
    private String account;
    private Call call;

    public PermitSettingRequest(ResponseCallback<BaseDto> callback) {
        this.callback = callback;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void sendPermit(boolean permit) {
        cancel();
        call = PfRequests.setPermit(account, permit, new Callback<BaseDto>() {
            @Override
            public void onResponse(Call<BaseDto> c, Response<BaseDto> response) {
                BaseDto body = response.body();
                if (body == null) {
                    callback.onError(response.code(), "服务器现在忙!");
                } else if (!body.isSuccess()) {
                    callback.onError(body.getResult(), body.getMessage());
                } else {
                    callback.onSuccess(body);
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
