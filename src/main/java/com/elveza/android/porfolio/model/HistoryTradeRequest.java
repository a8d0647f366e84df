package com.elveza.android.porfolio.model;

import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.service.portfolio.bean.QueryHistoryTradeData;
import com.elveza.service.portfolio.bean.dto.QueryHistoryTradeDto;
import com.elveza.service.portfolio.request.PfRequests;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The deals of one simulated portfolio between the start and end dates (yyyyMMdd), 20 a page:
 * send loads the next page, or the first one again after reset. The rows collect in getDataList;
 * the callback hears onSuccess (first page or not, and whether a next page may exist), onEmpty
 * when the first page finds none, onError with the server's result and message (-1 and a network
 * message when the call failed).
 */
public class HistoryTradeRequest extends PortfolioModel {

    private static final int PAGE_SIZE = 20;

    private final String portfolioId;
    private final ListCallback<QueryHistoryTradeDto> callback;
    private final List<QueryHistoryTradeData> dataList = new ArrayList<QueryHistoryTradeData>();
    private String startDate;
    private String endDate;
    private boolean fromStart = true;
    private Call call;

    public HistoryTradeRequest(String portfolioId, ListCallback<QueryHistoryTradeDto> callback) {
        this.portfolioId = portfolioId;
        this.callback = callback;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public List<QueryHistoryTradeData> getDataList() {
        return dataList;
    }

    /** The next send loads the first page again. */
    public void reset() {
        fromStart = true;
    }

    public void send() {
        cancel();
        final boolean refresh = fromStart;
        call = PfRequests.getHistoryTrades(portfolioId, startDate, endDate, refresh ? 0 : dataList.size(), PAGE_SIZE,
                new Callback<QueryHistoryTradeDto>() {
                    @Override
                    public void onResponse(Call<QueryHistoryTradeDto> c, Response<QueryHistoryTradeDto> response) {
                        QueryHistoryTradeDto body = response.body();
                        if (body == null) {
                            callback.onError(response.code(), "服务器现在忙!", refresh);
                            return;
                        }
                        if (!body.isSuccess()) {
                            callback.onError(body.getResult(), body.getMessage(), refresh);
                            return;
                        }
                        fromStart = false;
                        if (refresh) {
                            dataList.clear();
                        }
                        List<QueryHistoryTradeData> page = body.getListData();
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
                    public void onFailure(Call<QueryHistoryTradeDto> c, Throwable t) {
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
