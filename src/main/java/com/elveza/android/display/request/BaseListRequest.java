/*
 * Deprecated base for paged list requests: request() and requestMore() store the ids returned by
 * the subclass builders, which handleEvent implementations compare against event status, and all
 * results collect in one dataList.
 */
package com.elveza.android.display.request;

import com.elveza.android.display.request.callback.ListCallback;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public abstract class BaseListRequest<T> implements RequestListener {

    protected ListCallback callback;
    protected List<T> dataList;
    /**
     * Placeholder ids that stand until request() or requestMore() replaces them.
     */
    protected int refreshReqId = -200;
    protected int getMoreReqId = -300;
    protected boolean canGetMore;

    public BaseListRequest(boolean canGetMore, ListCallback callback) {
        dataList = new ArrayList<T>();
        this.canGetMore = canGetMore;
        this.callback = callback;
    }

    protected void onModelReqError(boolean isRefresh) {

    }

    public final void request() {
        refreshReqId = buildRequest();
    }

    public final void requestMore() {
        getMoreReqId = buildMoreRequest();
    }

    public final List<T> getDataList() {
        return dataList;
    }

    public boolean isEmpty() {
        return dataList.isEmpty();
    }

    protected abstract int buildRequest();

    protected abstract int buildMoreRequest();

    /**
     * Appends without clearing; a null list throws NullPointerException from ArrayList.addAll.
     */
    public void addCacheData(List<T> data) {
        dataList.addAll(data);
    }
}
