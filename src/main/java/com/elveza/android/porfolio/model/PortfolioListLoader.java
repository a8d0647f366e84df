package com.elveza.android.porfolio.model;

import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.service.portfolio.bean.DataResponse;
import com.elveza.service.portfolio.bean.Portfolio;
import com.elveza.service.portfolio.bean.base.PfLDR;
import com.elveza.service.portfolio.request.PfRequests;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The portfolios of one user (setUserId) in the list of one type (setType), or those kept on the
 * device (setLocalData), 20 a page: refresh
 * loads the first page again. The rows collect in getDataList; the callback hears onSuccess,
 * onEmpty when a refresh finds none, onError with the server's result and message (-1 and a
 * network message when the call failed).
 */
public class PortfolioListLoader extends PortfolioModel {

    private static final int PAGE_SIZE = 20;

    private final ListCallback<DataResponse<List<Portfolio>>> callback;
    private final List<Portfolio> dataList = new ArrayList<Portfolio>();
    private String userId;
    private String type;
    private List<String> localData;
    private Call call;

    public PortfolioListLoader(ListCallback<DataResponse<List<Portfolio>>> callback) {
        this.callback = callback;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The ids of the portfolios kept on the device; when set, refresh loads those (no user). */
    public void setLocalData(List<String> localData) {
        this.localData = localData;
    }

    public List<Portfolio> getDataList() {
        return dataList;
    }

    public void refresh() {
        cancel();
        Callback<PfLDR<List<Portfolio>>> answer = new Callback<PfLDR<List<Portfolio>>>() {
            @Override
            public void onResponse(Call<PfLDR<List<Portfolio>>> c, Response<PfLDR<List<Portfolio>>> response) {
                PfLDR<List<Portfolio>> body = response.body();
                if (body == null) {
                    callback.onError(response.code(), "服务器现在忙!", true);
                    return;
                }
                if (!body.isSuccess()) {
                    callback.onError(body.getResult(), body.getMessage(), true);
                    return;
                }
                dataList.clear();
                List<Portfolio> page = body.getData();
                if (page != null) {
                    dataList.addAll(page);
                }
                if (dataList.isEmpty()) {
                    callback.onEmpty();
                } else {
                    callback.onSuccess(true, page.size() >= PAGE_SIZE);
                }
            }

            @Override
            public void onFailure(Call<PfLDR<List<Portfolio>>> c, Throwable t) {
                if (!c.isCanceled()) {
                    callback.onError(-1, "网络不给力，请稍后重试", true);
                }
            }
        };
        if (localData != null) {
            call = PfRequests.getLocalPortfolioList(android.text.TextUtils.join(",", localData), 0, PAGE_SIZE, answer);
        } else {
            call = PfRequests.getPortfolioList(userId, type, 0, PAGE_SIZE, answer);
        }
    }

    @Override
    public void cancel() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }
}
