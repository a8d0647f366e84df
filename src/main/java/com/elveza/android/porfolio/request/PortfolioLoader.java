/*
 * Loads the user's portfolio list through PfRequests and keeps one shared list filled with the
 * result. setUid and setLocalPortfolios come before execute, since execute reads both fields when
 * it builds the request. Each execute cancels the call still running, reports onStart, and then,
 * from the Retrofit callback, exactly one of onError or onSuccess; a cancelled call reports
 * nothing.
 */
package com.elveza.android.porfolio.request;

import android.text.TextUtils;

import com.elveza.android.porfolio.model.PortfolioModel;
import com.elveza.android.porfolio.request.callback.ListCallback;
import com.elveza.service.portfolio.bean.DataResponse;
import com.elveza.service.portfolio.bean.Portfolio;
import com.elveza.service.portfolio.request.PfRequests;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The portfolios of the user (setUid) and those kept on the device (setLocalPortfolios), in their
 * saved order. execute tells the callback onStart, then loads them into getPortfolios (the same
 * list each time) and tells onSuccess, or onError with the server's result and message (-1 and a
 * network message when the call failed).
 */
public class PortfolioLoader extends PortfolioModel {

    private final ListCallback<DataResponse<List<Portfolio>>> callback;
    /**
     * Final and only cleared and refilled, so a caller holding getPortfolios sees each new load in
     * place.
     */
    private final List<Portfolio> portfolios = new ArrayList<Portfolio>();
    private String uid;
    private List<String> localPortfolios;
    private Call call;

    public PortfolioLoader(ListCallback<DataResponse<List<Portfolio>>> callback) {
        this.callback = callback;
    }

    public List<Portfolio> getPortfolios() {
        return portfolios;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setLocalPortfolios(List<String> localPortfolios) {
        this.localPortfolios = localPortfolios;
    }

    public void execute() {
        cancel();
        callback.onStart();
        // Local ids go up comma-joined, e.g. [a, b] becomes "a,b"; with no list set an empty
        // string is sent.
        String zjzhs = localPortfolios == null ? "" : TextUtils.join(",", localPortfolios);
        call = PfRequests.getMyPortfolios(uid, zjzhs, new Callback<DataResponse<List<Portfolio>>>() {
            @Override
            public void onResponse(Call<DataResponse<List<Portfolio>>> c, Response<DataResponse<List<Portfolio>>> response) {
                DataResponse<List<Portfolio>> body = response.body();
                // No body, as with a non-2xx reply, reports the HTTP code with a fixed busy
                // message, flagged as not a protocol error.
                if (body == null) {
                    callback.onError(response.code(), "服务器现在忙!", false);
                    return;
                }
                if (!body.isSuccess()) {
                    callback.onError(body.getResult(), body.getMessage(), true);
                    return;
                }
                // The list is cleared only on success, so after an error it still holds the
                // previous load; a success with no data leaves it empty.
                portfolios.clear();
                if (body.getData() != null) {
                    portfolios.addAll(body.getData());
                }
                callback.onSuccess(false, false);
            }

            @Override
            public void onFailure(Call<DataResponse<List<Portfolio>>> c, Throwable t) {
                // A failure caused by cancel, e.g. from a newer execute, stays silent.
                if (!c.isCanceled()) {
                    callback.onError(-1, "网络不给力，请稍后重试", false);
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
