package com.elveza.android.porfolio.model;

import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.service.portfolio.bean.DataResponse;
import com.elveza.service.portfolio.bean.PFTransfer;
import com.elveza.service.portfolio.request.PfRequests;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The transfers (buys and sells, newest first) of one portfolio account, 20 a page: send loads the first page again,
 * sendMore the next. The rows collect in getDataList; the callback hears onSuccess (refresh or
 * not, and whether a next page may exist), onEmpty when a refresh finds none, onError with the
 * server's result and message (-1 and a network message when the call failed).
 */
public class PortfolioTransferRequest extends PortfolioModel {

    private static final int PAGE_SIZE = 20;

    private final ListCallback<DataResponse<List<PFTransfer>>> callback;
    private final List<PFTransfer> dataList = new ArrayList<PFTransfer>();
    private String account;
    private Call call;

    public PortfolioTransferRequest(ListCallback<DataResponse<List<PFTransfer>>> callback) {
        this.callback = callback;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public List<PFTransfer> getDataList() {
        return dataList;
    }

    public void send() {
        load(true);
    }

    public void sendMore() {
        load(false);
    }

    private void load(final boolean refresh) {
        cancel();
        call = PfRequests.getTransfers(account, refresh ? 0 : dataList.size(), PAGE_SIZE,
                new Callback<DataResponse<List<PFTransfer>>>() {
                    @Override
                    public void onResponse(Call<DataResponse<List<PFTransfer>>> c, Response<DataResponse<List<PFTransfer>>> response) {
                        DataResponse<List<PFTransfer>> body = response.body();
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
                        List<PFTransfer> page = body.getData();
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
                    public void onFailure(Call<DataResponse<List<PFTransfer>>> c, Throwable t) {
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
