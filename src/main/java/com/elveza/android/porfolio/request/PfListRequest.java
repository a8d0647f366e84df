/*
 * Loads the whole list in one call. Subclasses give the endpoint in send and pick the rows out of
 * the reply in rows. On success the stored data is replaced, not appended to. Whenever the list is
 * not empty, onSuccess always gets refresh true and hasMore false, so there is no paging, and
 * every error also carries refresh true.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.porfolio.model.PortfolioModel;
import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.service.portfolio.bean.dto.BaseDto;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A list of one portfolio (the portfolioId given), loaded whole by execute: the rows stand in
 * getData; the callback hears onSuccess, onEmpty when the answer holds none, onError with the
 * server's result and message (-1 and a network message when the call failed).
 */
abstract class PfListRequest<D extends BaseDto, T> extends PortfolioModel {

    /**
     * Package-visible so that a subclass's send can put the id into its request.
     */
    final String portfolioId;
    private final ListCallback<D> callback;
    /**
     * getData returns this same list instance, so a holder of it sees the new rows after each
     * successful load.
     */
    private final List<T> data = new ArrayList<T>();
    private Call call;

    PfListRequest(String portfolioId, ListCallback<D> callback) {
        this.portfolioId = portfolioId;
        this.callback = callback;
    }

    /**
     * Must start the call and return it so that cancel can stop it.
     */
    abstract Call send(Callback<D> answer);

    abstract List<T> rows(D body);

    public List<T> getData() {
        return data;
    }

    public void execute() {
        cancel();
        call = send(new Callback<D>() {
            @Override
            public void onResponse(Call<D> c, Response<D> response) {
                D body = response.body();
                if (body == null) {
                    callback.onError(response.code(), "服务器现在忙!", true);
                    return;
                }
                if (!body.isSuccess()) {
                    // A failed answer leaves data as it was, so the previous rows stay visible.
                    callback.onError(body.getResult(), body.getMessage(), true);
                    return;
                }
                // Cleared only after a successful answer, so earlier rows survive errors and
                // cancels.
                data.clear();
                // rows is called twice here, so it should return the same list both times and
                // change nothing.
                if (rows(body) != null) {
                    data.addAll(rows(body));
                }
                // A null or zero-length rows list leads to onEmpty instead of onSuccess.
                if (data.isEmpty()) {
                    callback.onEmpty();
                } else {
                    callback.onSuccess(true, false);
                }
            }

            @Override
            public void onFailure(Call<D> c, Throwable t) {
                if (!c.isCanceled()) {
                    // Skipped for cancelled calls, such as the one that a repeated execute
                    // replaces.
                    callback.onError(-1, "网络不给力，请稍后重试", true);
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
