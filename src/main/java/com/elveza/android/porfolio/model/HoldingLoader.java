package com.elveza.android.porfolio.model;

import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.service.portfolio.bean.QueryHoldingData;
import com.elveza.service.portfolio.bean.dto.QueryHoldingDto;
import com.elveza.service.portfolio.request.PfRequests;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The holdings of one simulated portfolio account (cost, last price, profit, position), 20 a page:
 * request loads the first page again, requestMore the next. The rows collect in getList (the same
 * list all along); the callback hears onSuccess (first page or not, and whether a next page may
 * exist), onEmpty when the first page finds none, onError with the server's result and message
 * (-1 and a network message when the call failed).
 */
public class HoldingLoader extends PortfolioModel {

    private static final int PAGE_SIZE = 20;

    private final String portfolioId;
    private final ListCallback<QueryHoldingDto> callback;
    private final List<QueryHoldingData> list = new ArrayList<QueryHoldingData>();
    private Call call;

    public HoldingLoader(String portfolioId, ListCallback<QueryHoldingDto> callback) {
        this.portfolioId = portfolioId;
        this.callback = callback;
    }

    public List<QueryHoldingData> getList() {
        return list;
    }

    public void request() {
        load(true);
    }

    public void requestMore() {
        load(false);
    }

    private void load(final boolean refresh) {
        cancel();
        call = PfRequests.getHoldings(portfolioId, refresh ? 0 : list.size(), PAGE_SIZE, new Callback<QueryHoldingDto>() {
            @Override
            public void onResponse(Call<QueryHoldingDto> c, Response<QueryHoldingDto> response) {
                QueryHoldingDto body = response.body();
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
                List<QueryHoldingData> page = body.getListData();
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
            public void onFailure(Call<QueryHoldingDto> c, Throwable t) {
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
