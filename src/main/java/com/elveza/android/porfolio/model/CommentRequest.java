package com.elveza.android.porfolio.model;

import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.service.portfolio.bean.DataResponse;
import com.elveza.service.portfolio.request.PfRequests;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes a portfolio's introduction: setAccount names the portfolio, setComment the new text,
 * request sends it. The callback gets onSuccess for a successful answer, onError with the server's
 * result and message otherwise (-1 and a network message when the call failed).
 */
public class CommentRequest extends PortfolioModel {

    private final ResponseCallback<DataResponse> callback;
    private String account;
    private String comment;
    private Call call;

    public CommentRequest(ResponseCallback<DataResponse> callback) {
        this.callback = callback;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public void request() {
        cancel();
        call = PfRequests.submitComment(account, comment, new Callback<DataResponse>() {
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
