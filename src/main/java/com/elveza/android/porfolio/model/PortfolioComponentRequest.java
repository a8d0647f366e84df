/*
 * Pages through the components of the account given to setAccount, which must be set before send
 * or sendMore. The list in dataList and the pending call are shared between the load methods and
 * the Retrofit answer. Each load cancels the previous call, asks for 20 rows from an offset, then
 * merges the answer into dataList before telling the ListCallback.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.service.portfolio.bean.DataResponse;
import com.elveza.service.portfolio.bean.PFComponent;
import com.elveza.service.portfolio.request.PfRequests;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The components (holdings) of one portfolio account, 20 a page: send loads the first page again,
 * sendMore the next. The rows collect in getDataList; the callback hears onSuccess (refresh or
 * not, and whether a next page may exist), onEmpty when a refresh finds none, onError with the
 * server's result and message (-1 and a network message when the call failed).
 */
public class PortfolioComponentRequest extends PortfolioModel {

    private static final int PAGE_SIZE = 20;

    private final ListCallback<DataResponse<List<PFComponent>>> callback;
    private final List<PFComponent> dataList = new ArrayList<PFComponent>();
    private String account;
    private Call call;

    public PortfolioComponentRequest(ListCallback<DataResponse<List<PFComponent>>> callback) {
        this.callback = callback;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public List<PFComponent> getDataList() {
        return dataList;
    }

    public void send() {
        load(true);
    }

    public void sendMore() {
        load(false);
    }

    /**
     * Offset is 0 on refresh, otherwise the rows already held; after two full pages sendMore asks
     * from offset 40.
     */
    private void load(final boolean refresh) {
        // Cancelling first keeps an older page from being appended after a newer request.
        cancel();
        call = PfRequests.getComponents(account, refresh ? 0 : dataList.size(), PAGE_SIZE,
                new Callback<DataResponse<List<PFComponent>>>() {
                    @Override
                    public void onResponse(Call<DataResponse<List<PFComponent>>> c, Response<DataResponse<List<PFComponent>>> response) {
                        DataResponse<List<PFComponent>> body = response.body();
                        if (body == null) {
                            callback.onError(response.code(), "服务器现在忙!", refresh);
                            return;
                        }
                        if (!body.isSuccess()) {
                            callback.onError(body.getResult(), body.getMessage(), refresh);
                            return;
                        }
                        // Clearing happens only after a successful answer, so a failed refresh
                        // leaves the old rows in place.
                        if (refresh) {
                            dataList.clear();
                        }
                        List<PFComponent> page = body.getData();
                        if (page != null) {
                            dataList.addAll(page);
                        }
                        if (refresh && dataList.isEmpty()) {
                            callback.onEmpty();
                        } else {
                            // A full page of 20 means more may follow; if the last page held
                            // exactly 20, the next sendMore gets an empty page and reports
                            // onSuccess(false, false).
                            callback.onSuccess(refresh, page != null && page.size() >= PAGE_SIZE);
                        }
                    }

                    @Override
                    public void onFailure(Call<DataResponse<List<PFComponent>>> c, Throwable t) {
                        // A cancelled call also lands here; it stays silent, since cancel is how
                        // load and the screen drop an old request.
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
            // Cleared so a second cancel does nothing.
            call = null;
        }
    }
}
