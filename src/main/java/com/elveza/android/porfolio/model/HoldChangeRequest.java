package com.elveza.android.porfolio.model;

import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.service.portfolio.bean.HoldChangeData;
import com.elveza.service.portfolio.bean.dto.HoldChangeDto;
import com.elveza.service.portfolio.request.PfRequests;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The holding changes (adjustments, newest first) of one portfolio, 20 a page: request loads the
 * first page again, requestMore the next. The rows collect in getDataList; the callback hears
 * onSuccess (refresh or not, and whether a next page may exist), onEmpty when a refresh finds
 * none, onError with the server's result and message (-1 and a network message when the call
 * failed).
 */
public class HoldChangeRequest extends PortfolioModel {

    private int pageSize = 20;

    private final String portfolioId;
    private final ListCallback<HoldChangeDto> callback;
    private final List<HoldChangeData> dataList = new ArrayList<HoldChangeData>();
    private Call call;

    public HoldChangeRequest(String portfolioId, ListCallback<HoldChangeDto> callback) {
        this.portfolioId = portfolioId;
        this.callback = callback;
    }

    /** How many rows a page holds (20 unless set). */
    public void setCount(int count) {
        this.pageSize = count;
    }

    public List<HoldChangeData> getDataList() {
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
        call = PfRequests.getHoldChanges(portfolioId, refresh ? 0 : dataList.size(), pageSize,
                new Callback<HoldChangeDto>() {
                    @Override
                    public void onResponse(Call<HoldChangeDto> c, Response<HoldChangeDto> response) {
                        HoldChangeDto body = response.body();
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
                        }
                        List<HoldChangeData> page = body.getList();
                        if (page != null) {
                            dataList.addAll(page);
                        }
                        if (refresh && dataList.isEmpty()) {
                            callback.onEmpty();
                        } else {
                            callback.onSuccess(refresh, page != null && page.size() >= pageSize);
                        }
                    }

                    @Override
                    public void onFailure(Call<HoldChangeDto> c, Throwable t) {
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
