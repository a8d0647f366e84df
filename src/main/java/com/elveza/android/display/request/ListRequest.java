/*
 * PagedRequest that can also seed its list from local data, and that passes each converted refresh
 * result to onDataLoaded.
 */
package com.elveza.android.display.request;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.threadpool.EMThreadFactory;

import java.util.List;

public abstract class ListRequest<B, T> extends PagedRequest<B, T> {

    public ListRequest(boolean canGetMore, ListCallback callback) {
        super(canGetMore, callback);
    }

    // 后台加载本地数据，列表仍为空时填充
    public void load() {
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                final List<T> dataList = loadData();
                // Null or empty local data posts nothing.
                if (dataList == null || dataList.size() == 0) {
                    return;
                }
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked inside the posted task, so if a network refresh has already
                        // filled the list the local data is dropped; this is the only call here
                        // whose third onSuccess argument is true.
                        if (hasNoData()) {
                            ListRequest.this.dataList.addAll(dataList);
                            if (callback != null) {
                                callback.onSuccess(true, false, true);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected B convert(boolean refresh, Object originData, Object extra) {
        B result = super.convert(refresh, originData, extra);
        // Only refresh results reach onDataLoaded, on the thread that called convert; more pages
        // skip it.
        if (refresh) {
            onDataLoaded(result);
        }
        return result;
    }

    protected abstract void onDataLoaded(B result);

    protected abstract List<T> loadData();
}
