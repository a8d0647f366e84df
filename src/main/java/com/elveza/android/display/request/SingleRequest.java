/*
 * Deprecated single request that matches events by the id from buildRequest and calls its hooks
 * and callback directly in handleEvent, on the delivering thread, with no posting.
 */
package com.elveza.android.display.request;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.network.connect.RequestBuilder;

/**
 * 单请求
 */
@Deprecated
public abstract class SingleRequest<B> implements RequestListener {

    private DataCallback<B> mCallback;
    /**
     * volatile so an id written by request() on one thread is seen by handleEvent on another.
     */
    private volatile int mReqId = -100;

    public SingleRequest(DataCallback<B> listener) {
        mCallback = listener;
    }

    public final void request() {
        mReqId = buildRequest();
    }

    @Override
    public final boolean handleEvent(RequestBuilder event) {
        if (event.status == mReqId) {
            if (event.cancelled) {
                @SuppressWarnings("unchecked") B data = (B) event.data;
                // The hook runs before the callback on both paths; the callback receives the raw
                // event data unconverted.
                onReqSuccess(data);
                if (mCallback != null) {
                    mCallback.onSuccess(data);
                }
            } else {
                onReqError();
                if (mCallback != null) {
                    mCallback.onError(event.errorType, event.message);
                }
            }
            return true;
        }
        return false;
    }

    protected abstract int buildRequest();

    protected void onReqSuccess(B data) {

    }

    protected void onReqError() {

    }
}
