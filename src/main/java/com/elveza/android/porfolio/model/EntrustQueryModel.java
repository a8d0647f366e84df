/*
 * Pages one portfolio's entrust history from the server into a single growing list and reports
 * each outcome through the list callback. Each load first cancels the call still in flight, so
 * only the newest request can change the list. The dates are read at every load, so new dates take
 * effect on the next refresh.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.service.portfolio.bean.QueryHistoryEntrustData;
import com.elveza.service.portfolio.bean.dto.QueryHistoryEntrustDto;
import com.elveza.service.portfolio.request.PfRequests;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The entrusts of one simulated portfolio between the start and end dates (yyyyMMdd), 20 a page:
 * refresh loads the first page again, loadMore the next. The rows collect in getDataList; the
 * callback hears onSuccess (first page or not, and whether a next page may exist), onEmpty when
 * the first page finds none, onError with the server's result and message (-1 and a network
 * message when the call failed).
 */
public class EntrustQueryModel extends PortfolioModel {

    private static final int PAGE_SIZE = 20;

    private final String portfolioId;
    private final ListCallback<QueryHistoryEntrustDto> callback;
    private final List<QueryHistoryEntrustData> dataList = new ArrayList<QueryHistoryEntrustData>();
    private String startDate;
    private String endDate;
    private Call call;

    public EntrustQueryModel(String portfolioId, ListCallback<QueryHistoryEntrustDto> callback) {
        this.portfolioId = portfolioId;
        this.callback = callback;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public List<QueryHistoryEntrustData> getDataList() {
        return dataList;
    }

    public void refresh() {
        load(true);
    }

    public void loadMore() {
        load(false);
    }

    private void load(final boolean refresh) {
        cancel();
        // A refresh asks from offset 0. Otherwise it asks from the count of rows already held:
        // with 40 rows held, it asks for rows 40 onward.
        call = PfRequests.getHistoryEntrusts(portfolioId, startDate, endDate, refresh ? 0 : dataList.size(), PAGE_SIZE,
                new Callback<QueryHistoryEntrustDto>() {
                    @Override
                    public void onResponse(Call<QueryHistoryEntrustDto> c, Response<QueryHistoryEntrustDto> response) {
                        QueryHistoryEntrustDto body = response.body();
                        // A missing body reports the HTTP status code in place of a server result.
                        if (body == null) {
                            callback.onError(response.code(), "服务器现在忙!", refresh);
                            return;
                        }
                        if (!body.isSuccess()) {
                            callback.onError(body.getResult(), body.getMessage(), refresh);
                            return;
                        }
                        // The list is cleared only after a successful first page, so a failed
                        // refresh keeps the old rows.
                        if (refresh) {
                            dataList.clear();
                        }
                        List<QueryHistoryEntrustData> page = body.getListData();
                        if (page != null) {
                            dataList.addAll(page);
                        }
                        if (refresh && dataList.isEmpty()) {
                            callback.onEmpty();
                        } else {
                            // A full page hints that more may exist: 20 rows gives true, 7 gives
                            // false. A last page of exactly 20 still gives true; the next loadMore
                            // then gets an empty page and reports onSuccess with false.
                            callback.onSuccess(refresh, page != null && page.size() >= PAGE_SIZE);
                        }
                    }

                    @Override
                    public void onFailure(Call<QueryHistoryEntrustDto> c, Throwable t) {
                        // A call stopped by cancel() reports nothing, so replacing a request
                        // raises no error.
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
