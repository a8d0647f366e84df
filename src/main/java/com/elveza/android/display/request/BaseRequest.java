/*
 * Single-result request: startRequest opens a connection and keeps its requestId, and handleEvent
 * claims only events whose status matches that id. A true cancelled flag routes the data through
 * convert and a posted success callback; otherwise onRequestError runs and then an error callback
 * is posted. Both posted tasks read callback only when they run.
 */
package com.elveza.android.display.request;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.RequestBuilder;

public abstract class BaseRequest<B> implements EventHandler {

    protected DataCallback<B> callback;

    private int reqId = -100;
    private EMRequest connection;

    public BaseRequest(DataCallback<B> callback) {
        this.callback = callback;
    }

    @Override
    public boolean handleEvent(RequestBuilder event) {
        // Before startRequest the id is -100, so only an event with that status is claimed.
        if (event.status != reqId) {
            return false;
        }
        if (event.cancelled) {
            handleResult(event.data, event.extra);
        } else {
            dispatchError(event.errorType, event.message, event.extra);
        }
        return true;
    }

    public void handleResult(Object originData, Object extra) {
        // convert runs on the thread that delivered the event; only the callback call is posted.
        B result = convert(originData, extra);
        notifySuccess(result);
    }


    private void notifySuccess(final B result) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    public void dispatchError(int errorType, String message, Object extra) {
        onRequestError(errorType, message, extra);
        notifyError(errorType, message);
    }

    private void notifyError(final int errorType, final String message) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(errorType, message);
                }
            }
        });
    }

    public final void startRequest() {
        connection = createConnection();
        // A null connection leaves the previous id in place, so an earlier request can still be
        // matched.
        if (connection != null) {
            reqId = connection.requestId;
        }
    }

    protected B convert(Object originData, Object extra) {
        //noinspection unchecked
        return (B) originData;
    }

    protected void onRequestError(int errorType, String message, Object extra) {
    }

    @Override
    public void cancel() {
        // Only the connection is cancelled and cleared; reqId is kept, and a second call does
        // nothing.
        if (connection != null) {
            connection.cancel();
            connection = null;
        }
    }

    protected abstract EMRequest createConnection();
}
