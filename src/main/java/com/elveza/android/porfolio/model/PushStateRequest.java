/*
 * Keeps at most one push-state call in flight for the account set by setZjzh. send cancels any
 * earlier call before it starts a new one. The reply then follows one of three paths to the
 * callback: no body, a body that reports failure, or success.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.service.portfolio.bean.ListResponse;
import com.elveza.service.portfolio.bean.PushState;
import com.elveza.service.portfolio.request.PfRequests;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the push setting of one portfolio account (setZjzh, then send): the callback hears the
 * server's reply, or onError with its result and message (-1 and a network message when the call
 * failed).
 */
public class PushStateRequest extends PortfolioModel {

    private final ResponseCallback<ListResponse<PushState>> callback;
    private String zjzh;
    /**
     * The pending call, kept so cancel can stop it; null before the first send and after cancel.
     */
    private Call call;

    public PushStateRequest(ResponseCallback<ListResponse<PushState>> callback) {
        this.callback = callback;
    }

    public void setZjzh(String zjzh) {
        this.zjzh = zjzh;
    }

    public void send() {
        // Cancelling first makes a second send replace the first. The cancelled call's failure is
        // then dropped by the isCanceled check below, so the callback hears only about the latest
        // request.
        cancel();
        // zjzh is read at this point, so setZjzh must run before send; a null zjzh is passed on
        // unchanged.
        call = PfRequests.getPushStateList(zjzh, new Callback<ListResponse<PushState>>() {
            @Override
            public void onResponse(Call<ListResponse<PushState>> c, Response<ListResponse<PushState>> response) {
                ListResponse<PushState> body = response.body();
                // When there is no body, for example on an HTTP error status, the status code goes
                // to onError with a fixed busy message.
                if (body == null) {
                    callback.onError(response.code(), "服务器现在忙!");
                } else if (!body.isSuccess()) {
                    callback.onError(body.getResult(), body.getMessage());
                } else {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onFailure(Call<ListResponse<PushState>> c, Throwable t) {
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
            // Clearing the field means a second cancel, or a cancel before any send, does nothing.
            call = null;
        }
    }
}
