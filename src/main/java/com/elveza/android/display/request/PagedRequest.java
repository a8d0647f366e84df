/*
 * Paged list request with two independent connections, one for refresh and one for loading more,
 * each remembered by the requestId that startRefresh or startMore stores. handleEvent claims a
 * matching event and routes it to onResponse or onFailure. onResponse converts the raw data on the
 * calling thread and then posts fillData and the ListCallback call through MainThreadExecutor;
 * onFailure posts onRequestDone and the error callback the same way.
 */
package com.elveza.android.display.request;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class PagedRequest<B, T> implements EventHandler {

    protected ListCallback callback;
    protected List<T> dataList;

    protected boolean canGetMore;

    /**
     * Defaults -100 and -200 stand until startRefresh or startMore gets a non-null connection.
     */
    private int refreshReqId = -100;
    private int moreReqId = -200;
    private EMRequest refreshConnection;
    private EMRequest moreConnection;

    public PagedRequest(boolean canGetMore, ListCallback callback) {
        dataList = new ArrayList<>();

        this.canGetMore = canGetMore;
        this.callback = callback;
    }

    @Override
    public boolean handleEvent(RequestBuilder event) {
        // Refresh events are always claimed, more events only when canGetMore; a true cancelled
        // flag means the data path.
        if (event.status != refreshReqId && (!canGetMore || event.status != moreReqId)) {
            return false;
        }
        if (event.cancelled) {
            onResponse(event.status, event.message, event.data, event.extra);
        } else {
            onFailure(event.status, event.errorType, event.message, event.extra);
        }
        return true;
    }

    public void onResponse(final int reqId, final String message, Object originData, Object extra) {
        // Refresh is checked first, so if both ids are equal the event is treated as a refresh.
        if (refreshReqId == reqId) {
            final B data = convert(true, originData, extra);
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    // callback is read when the task runs; if it is null, fillData is skipped too
                    // and the list stays as it was.
                    if (callback != null) {
                        final boolean fill = fillData(data, true);
                        // A refresh that leaves the list empty reports onNoData instead of
                        // onSuccess.
                        if (dataList.isEmpty()) {
                            callback.onNoData(message);
                        } else {
                            callback.onSuccess(true, fill, false);
                        }
                    }
                }
            });
        } else if (canGetMore && moreReqId == reqId) {
            final B data = convert(false, originData, extra);
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        final boolean fill = fillData(data, false);
                        // A more page never reports onNoData, even if the list is empty.
                        callback.onSuccess(false, fill, false);
                    }
                }
            });
        }
    }

    public void onFailure(final int reqId, final int errorType, final String message, Object extra) {
        // Re-derives the request kind from the id so onFailure can also be called directly; an id
        // matching neither returns without posting.
        final boolean isRefresh;
        if (refreshReqId == reqId) {
            isRefresh = true;
        } else if (canGetMore && moreReqId == reqId) {
            isRefresh = false;
        } else {
            return;
        }
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                // onRequestDone runs only on this error path, just before the callback.
                onRequestDone(isRefresh);
                if (callback != null) {
                    callback.onError(errorType, message, isRefresh);
                }
            }
        });
    }

    protected B convert(boolean isRefresh, Object originData, Object extra) {
        //noinspection unchecked
        return (B) originData;
    }

    protected void onRequestDone(boolean isRefresh) {
    }


    protected abstract boolean fillData(B data, boolean isRefresh);

    protected abstract EMRequest createRefreshConnection();

    protected abstract EMRequest createMoreConnection();

    public final void startRefresh() {
        // The connection is kept for cancel(); a null result keeps the old id.
        refreshConnection = createRefreshConnection();
        if (refreshConnection != null) {
            refreshReqId = refreshConnection.requestId;
        }
    }

    public final void startMore() {
        moreConnection = createMoreConnection();
        if (moreConnection != null) {
            moreReqId = moreConnection.requestId;
        }
    }

    public final List<T> getDataList() {
        return dataList;
    }

    public boolean hasNoData() {
        return dataList.isEmpty();
    }

    public void clearData() {
        dataList.clear();
    }

    @Override
    public void cancel() {
        // Cancels both connections and clears the references, but the stored ids and dataList
        // stay.
        if (refreshConnection != null) {
            refreshConnection.cancel();
            refreshConnection = null;
        }
        if (moreConnection != null) {
            moreConnection.cancel();
            moreConnection = null;
        }
    }
}
