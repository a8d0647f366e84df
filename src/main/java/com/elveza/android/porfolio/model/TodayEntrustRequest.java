package com.elveza.android.porfolio.model;

import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.service.portfolio.bean.QueryTodayEntrustData;
import com.elveza.service.portfolio.bean.dto.QueryTodayEntrustDto;
import com.elveza.service.portfolio.request.PfRequests;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Today's orders of one simulated portfolio, 20 a page. reset makes the next send load the first
 * page again; each send after that loads the next page. The rows collect in getDataList; the
 * callback hears onSuccess (first page or not, and whether a next page may exist), onEmpty when
 * the first page finds none, onError with the server's result and message (-1 and a network
 * message when the call failed).
 */
public class TodayEntrustRequest extends PortfolioModel {

    private static final int PAGE_SIZE = 20;

    private final String portfolioId;
    private final ListCallback<QueryTodayEntrustDto> callback;
    private final List<QueryTodayEntrustData> dataList = new ArrayList<QueryTodayEntrustData>();
    private boolean fromStart = true;
    private Call call;

    public TodayEntrustRequest(String portfolioId, ListCallback<QueryTodayEntrustDto> callback) {
        this.portfolioId = portfolioId;
        this.callback = callback;
    }

    public List<QueryTodayEntrustData> getDataList() {
        return dataList;
    }

    public void reset() {
        fromStart = true;
    }

    public void send() {
        cancel();
        final boolean refresh = fromStart;
        call = PfRequests.getTodayEntrustList(portfolioId, refresh ? 0 : dataList.size(), PAGE_SIZE, new Callback<QueryTodayEntrustDto>() {
            @Override
            public void onResponse(Call<QueryTodayEntrustDto> c, Response<QueryTodayEntrustDto> response) {
                QueryTodayEntrustDto body = response.body();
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
                    fromStart = false;
                }
                List<QueryTodayEntrustData> page = body.getListData();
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
            public void onFailure(Call<QueryTodayEntrustDto> c, Throwable t) {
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
