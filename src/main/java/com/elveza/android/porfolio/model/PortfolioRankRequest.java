package com.elveza.android.porfolio.model;

import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.service.portfolio.bean.RPFRankResponse;
import com.elveza.service.portfolio.bean.RPfDetailInfo;
import com.elveza.service.portfolio.request.PfRequests;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One ranking of the real portfolios (by its code), 20 a page: request loads the first page again
 * (of the ranking's current snapshot), requestMore the next page of the same snapshot (the
 * server's rankid of the first page). The rows collect in getDataList; the callback hears
 * onSuccess (first page or not, and whether a next page may exist), onEmpty when the first page
 * finds none, onError with the server's result and message (-1 and a network message when the
 * call failed).
 */
public class PortfolioRankRequest extends PortfolioModel {

    private static final int PAGE_SIZE = 20;

    private final String code;
    private final ListCallback<RPFRankResponse> callback;
    private final List<RPfDetailInfo> dataList = new ArrayList<RPfDetailInfo>();
    private String rankId = "0";
    private Call call;

    public PortfolioRankRequest(String code, ListCallback<RPFRankResponse> callback) {
        this.code = code;
        this.callback = callback;
    }

    public List<RPfDetailInfo> getDataList() {
        return dataList;
    }

    public void request() {
        load(true);
    }

    public void requestMore() {
        load(false);
    }

    private void load(final boolean refresh) {
        cancel();
        call = PfRequests.getRealRankList(code, refresh ? "0" : rankId, refresh ? 0 : dataList.size(), PAGE_SIZE,
                new Callback<RPFRankResponse>() {
                    @Override
                    public void onResponse(Call<RPFRankResponse> c, Response<RPFRankResponse> response) {
                        RPFRankResponse body = response.body();
                        if (body == null) {
                            callback.onError(response.code(), "服务器现在忙!", refresh);
                            return;
                        }
                        if (!body.isSuccess()) {
                            callback.onError(body.getResult(), body.getMessage(), refresh);
                            return;
                        }
                        if (refresh) {
                            dataList.clear();
                            rankId = body.getRankid() == null ? "0" : body.getRankid();
                        }
                        List<RPfDetailInfo> page = body.getData();
                        if (page != null) {
                            dataList.addAll(page);
                        }
                        if (refresh && dataList.isEmpty()) {
                            callback.onEmpty();
                        } else {
                            callback.onSuccess(refresh, page != null && page.size() >= PAGE_SIZE);
                        }
                    }

                    @Override
                    public void onFailure(Call<RPFRankResponse> c, Throwable t) {
                        if (!c.isCanceled()) {
                            callback.onError(-1, "网络不给力，请稍后重试", refresh);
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
