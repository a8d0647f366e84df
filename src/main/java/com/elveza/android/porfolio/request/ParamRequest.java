/*
 * Subclasses give only the endpoint, through send. execute wraps it in one shared callback that
 * cancels any earlier call and then sorts the reply. A body counts as failed only if it is a
 * BaseDto or an IResponse whose isSuccess is false; a non-null body of any other type goes
 * straight to onSuccess.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.porfolio.model.PortfolioModel;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.service.portfolio.bean.IResponse;
import com.elveza.service.portfolio.bean.dto.BaseDto;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A portfolio request of one parameter (setParam), sent by execute. The callback gets onSuccess
 * for a successful answer, onError with the server's result and message otherwise (-1 and a
 * network message when the call failed).
 */
abstract class ParamRequest<T> extends PortfolioModel {

    private final ResponseCallback<T> callback;
    /**
     * Null until setParam runs; it is read when execute runs and passed to send unchanged.
     */
    private String param;
    private Call call;

    ParamRequest(ResponseCallback<T> callback) {
        this.callback = callback;
    }

    public void setParam(String param) {
        this.param = param;
    }

    /**
     * Package-private hook. It must start the call and return it so that cancel can stop it later.
     */
    abstract Call send(String param, Callback<T> answer);

    public void execute() {
        cancel();
        // Cancels first, so only the newest request's answer reaches the callback.
        call = send(param, new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                T body = response.body();
                if (body == null) {
                    callback.onError(response.code(), "服务器现在忙!");
                } else if (body instanceof BaseDto && !((BaseDto) body).isSuccess()) {
                    callback.onError(((BaseDto) body).getResult(), ((BaseDto) body).getMessage());
                } else if (body instanceof IResponse && !((IResponse) body).isSuccess()) {
                    callback.onError(((IResponse) body).getResult(), ((IResponse) body).getMessage());
                } else {
                    // Also reached by successful bodies of either type and by bodies of neither
                    // type.
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                // A call stopped by cancel ends up here too and is not reported.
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
