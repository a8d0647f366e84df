package com.elveza.android.porfolio.model;

import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.service.portfolio.bean.QueryCancelOrderListData;
import com.elveza.service.portfolio.bean.dto.QueryCancelOrderListDto;
import com.elveza.service.portfolio.request.PfRequests;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The orders of today of one simulated portfolio that can still be cancelled, 20 a page: request
 * loads the first page again, requestMore the next one. The rows collect in getDataList; the
 * callback hears onSuccess (first page or not, and whether a next page may exist), onEmpty when
 * the first page finds none, onError with the server's result and message (-1 and a network
 * message when the call failed).
 */
public class CancelOrderListModel extends PortfolioModel {

    private static final int PAGE_SIZE = 20;

    private final ListCallback<QueryCancelOrderListDto> callback;
    private final List<QueryCancelOrderListData> dataList = new ArrayList<QueryCancelOrderListData>();
    private String account;
    private Call call;

    public CancelOrderListModel(ListCallback<QueryCancelOrderListDto> callback) {
        this.callback = callback;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public List<QueryCancelOrderListData> getDataList() {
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
        call = PfRequests.getCancelOrderList(account, refresh ? 0 : dataList.size(), PAGE_SIZE, new Callback<QueryCancelOrderListDto>() {
            @Override
            public void onResponse(Call<QueryCancelOrderListDto> c, Response<QueryCancelOrderListDto> response) {
                QueryCancelOrderListDto body = response.body();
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
                List<QueryCancelOrderListData> page = body.getListData();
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
            public void onFailure(Call<QueryCancelOrderListDto> c, Throwable t) {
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
