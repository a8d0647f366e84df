package com.elveza.android.porfolio.request;

import com.elveza.android.porfolio.model.PortfolioModel;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.service.portfolio.bean.dto.BaseDto;
import com.elveza.service.portfolio.request.PfRequests;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picks the index (setIndexCode) the trend of the portfolio given is shown beside. The callback
 * gets onSuccess with the answer (whose isSuccess tells whether it was taken), onError with -1
 * and a network message when the call failed.
 */
public class BaseRequest extends PortfolioModel {

    private final String portfolioId;
    private final ResponseCallback<BaseDto> callback;
    private String indexCode;
    private Call call;

    public BaseRequest(String portfolioId, ResponseCallback<BaseDto> callback) {
        this.portfolioId = portfolioId;
        this.callback = callback;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }

    public void execute() {
        cancel();
        call = PfRequests.switchIndex(portfolioId, indexCode, new Callback<BaseDto>() {
            @Override
            public void onResponse(Call<BaseDto> c, Response<BaseDto> response) {
                callback.onSuccess(response.body());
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
