package com.elveza.android.porfolio.model;

import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.service.portfolio.bean.QueryTodayTradeData;
import com.elveza.service.portfolio.bean.dto.QueryTodayTradeDto;
import com.elveza.service.portfolio.request.PfRequests;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Today's deals of one simulated portfolio, 20 a page: refresh loads the first page again, getMore
 * the next. The rows collect in getList; the callback hears onSuccess (first page or not, and
 * whether a next page may exist), onEmpty when the first page finds none, onError with the
 * server's result and message (-1 and a network message when the call failed).
 */
public class TodayTradeLoader extends PortfolioModel {

    private static final int PAGE_SIZE = 20;

    private final String portfolioId;
    private final ListCallback<QueryTodayTradeDto> callback;
    private final List<QueryTodayTradeData> list = new ArrayList<QueryTodayTradeData>();
    private Call call;

    public TodayTradeLoader(String portfolioId, ListCallback<QueryTodayTradeDto> callback) {
        this.portfolioId = portfolioId;
        this.callback = callback;
    }

    public List<QueryTodayTradeData> getList() {
        return list;
    }

    public void refresh() {
        load(true);
    }

    public void getMore() {
        load(false);
    }

    private void load(final boolean refresh) {
        cancel();
        call = PfRequests.getTodayTrades(portfolioId, refresh ? 0 : list.size(), PAGE_SIZE, new Callback<QueryTodayTradeDto>() {
            @Override
            public void onResponse(Call<QueryTodayTradeDto> c, Response<QueryTodayTradeDto> response) {
                QueryTodayTradeDto body = response.body();
                if (body == null) {
                    callback.onError(response.code(), "服务器现在忙!", refresh);
                    return;
                }
                if (!body.isSuccess()) {
                    callback.onError(body.getResult(), body.getMessage(), refresh);
                    return;
                }
                if (refresh) {
                    list.clear();
                }
                List<QueryTodayTradeData> page = body.getListData();
                if (page != null) {
                    list.addAll(page);
                }
                if (refresh && list.isEmpty()) {
                    callback.onEmpty();
                } else {
                    callback.onSuccess(refresh, page != null && page.size() >= PAGE_SIZE);
                }
            }

            @Override
            public void onFailure(Call<QueryTodayTradeDto> c, Throwable t) {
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
