/*
 * Deprecated list request whose response data is first transformed on a separate thread by
 * onAsyncHandleData and then merged into dataList by fillListData inside a MainThreadExecutor
 * post. Events are matched by status against the refresh id and, when paging is on, the more id; a
 * true cancelled flag takes the data path, otherwise onModelReqError and the error callback run at
 * once.
 */
package com.elveza.android.display.request;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.RequestBuilder;
import com.elveza.threadpool.EMThreadFactory;

/**
 * 通用列表请求，异步处理数据
 */
@Deprecated
public abstract class AsyncListRequest<BEAN, ITEM, TEMP> extends BaseListRequest<ITEM> {

    public AsyncListRequest(boolean canGetMore, ListCallback callback) {
        super(canGetMore, callback);
    }

    @Override
    public final boolean handleEvent(final RequestBuilder event) {
        if (event.status == refreshReqId ||
                (canGetMore && event.status == getMoreReqId)) {
            final boolean refresh = event.status == refreshReqId;
            // With no callback the event is left unhandled by returning false, so the dispatcher
            // offers it to later listeners.
            if (callback == null) {
                return false;
            }

            if (event.cancelled) {
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        @SuppressWarnings("unchecked")
                        final TEMP o = onAsyncHandleData((BEAN) event.data, refresh);
                        MainThreadExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                final boolean fill = fillListData(o, refresh);
                                // The empty check comes after fillListData, so onNoData fires for
                                // a refresh or a more page whenever the list ends up empty.
                                if (dataList.isEmpty()) {
                                    callback.onNoData(event.message);
                                } else {
                                    callback.onSuccess(event.status == refreshReqId, fill, false);
                                }
                            }
                        });
                    }
                });
            } else {
                onModelReqError(refresh);
                callback.onError(event.errorType, event.message, event.status == refreshReqId);
            }
            return true;
        }
        return false;
    }

    protected abstract boolean fillListData(TEMP data, boolean refresh);

    protected abstract TEMP onAsyncHandleData(BEAN data, boolean refresh);
}
