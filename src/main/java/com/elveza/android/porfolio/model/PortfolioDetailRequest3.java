package com.elveza.android.porfolio.model;

import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.service.portfolio.bean.DataResponse;
import com.elveza.service.portfolio.bean.PortfolioDetail;
import com.elveza.service.portfolio.request.PfRequests;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The detail of the real portfolio of account zjzh (setZjzh, then send): the portfolio, its
 * transfers, yield, labels and pie. The callback hears onSuccess with the answer, or onError with
 * the server's result and message (-1 and a network message when the call failed).
 */
public class PortfolioDetailRequest3 extends PortfolioModel {

    private final ResponseCallback<DataResponse<PortfolioDetail>> callback;
    private String zjzh;
    private Call call;

    public PortfolioDetailRequest3(ResponseCallback<DataResponse<PortfolioDetail>> callback) {
        this.callback = callback;
    }

    public void setZjzh(String zjzh) {
        this.zjzh = zjzh;
    }

    public void send() {
        cancel();
        call = PfRequests.getRealPortfolioDetail(zjzh, new Callback<DataResponse<PortfolioDetail>>() {
            @Override
            public void onResponse(Call<DataResponse<PortfolioDetail>> c, Response<DataResponse<PortfolioDetail>> response) {
                DataResponse<PortfolioDetail> body = response.body();
                if (body == null) {
                    callback.onError(response.code(), "服务器现在忙!");
                } else if (!body.isSuccess() || body.getData() == null) {
                    callback.onError(body.getResult(), body.getMessage());
                } else {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onFailure(Call<DataResponse<PortfolioDetail>> c, Throwable t) {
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
