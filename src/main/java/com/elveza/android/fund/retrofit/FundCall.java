/*
 * Wraps one Retrofit Call and acts as its Callback, routing each outcome to a FundCallBack.
 * enqueue fires beforeRequest and then lets Retrofit call onResponse or onFailure here. Those call
 * the callback's onResponse hook first, then onSuccess, onError or onCanceled. The synchronous
 * execute reports failures through the same callback and returns null, while executeOrThrow
 * rethrows I/O errors instead. The canceled flag only silences callbacks; cancel() stops the
 * underlying request.
 */
package com.elveza.android.fund.retrofit;

import android.support.annotation.NonNull;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 对Retrofit的Call再次封装，并加上了Callback方便数据处理
 *
 * @param <T>
 */
@Deprecated
public class FundCall<T> implements Callback<T> {
    private final Call<T> delegate;
    private final FundCallBack<T> callback;
    /**
     * Once set through setCanceled, later Retrofit callbacks return without notifying the
     * callback, though the HTTP request itself keeps going.
     */
    private boolean canceled = false;
    /**
     * True after a completion is handled, including an I/O failure in execute(), but not when
     * executeOrThrow() rethrows.
     */
    private boolean executed = false;

    public FundCall(@NonNull Call<T> delegate, FundCallBack<T> callback) {
        this.delegate = delegate;
        this.callback = callback;
    }

    public T execute() {
        Response<T> response = null;
        try {
            response = delegate.execute();
        } catch (IOException e) {
            if (callback != null)
                callback.onError(null, e);
            e.printStackTrace();
        }
        executed = true;
        if (response != null) {
            if (response.isSuccessful()) {
                return response.body();
            } else {
                if (callback != null)
                    callback.onError(response, null);
            }
        }
        return null;
    }

    public T executeOrThrow() throws Exception {
        Response<T> response = null;
        try {
            response = delegate.execute();
        } catch (IOException throwable) {
            throw throwable;
        }
        executed = true;
        if (response != null && response.isSuccessful()) {
            return response.body();
        }
        return null;
    }

    public void enqueue() {
        if (callback != null)
            callback.beforeRequest();
        delegate.enqueue(this);
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isExecuted() {
        return executed;
    }

    public void cancel() {
        delegate.cancel();
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            executed = true;
            if (canceled || callback == null)
                return;
            callback.onResponse();
            // A successful response with an empty body passes null to onSuccess.
            if (response != null && response.isSuccessful()) {
                if (!canceled)
                    callback.onSuccess(response.body());
            } else {
                if (!canceled)
                    callback.onError(response, null);
            }
        } catch(Exception e){
            // An exception thrown inside onSuccess or onError lands here and is reported again
            // through onError, with no Response.
            callback.onError(null, e);
        }
    }

    /**
     * 处理请求发生了错误
     * @param call
     * @param throwable
     */
    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        try {
            executed = true;
            if (canceled || (callback == null))
                return;
            callback.onResponse();
            // cancel() on the delegate leads here with isCanceled() true, so a cancelled request
            // goes to onCanceled rather than onError.
            if (call.isCanceled()) {
                if (!canceled) {
                    callback.onCanceled(throwable);
                }
            } else {
                // 带有忽略标记的异常不回调
                if ("com.elveza.fund.ignoreresponse".equals(throwable.getMessage())) {
                    return;
                }
                if (!canceled)
                    callback.onError(null, throwable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    public FundCall<T> clone() {
        // The clone shares the callback but starts with canceled and executed both false.
        return new FundCall<T>(delegate.clone(), callback);
    }
}
