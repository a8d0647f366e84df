/*
 * Callback shape for Rx-based requests. onSuccess is required, onError shows the same toast as
 * FundCallBack, and the remaining hooks have defaults that subclasses may override.
 */
package com.elveza.android.fund.retrofit;

import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.ServerAddressManager;

import io.reactivex.Observable;

import java.io.Serializable;

import retrofit2.Response;

public abstract class FundRxCallBack<T> implements Serializable {


    public abstract void onSuccess(T data);

    public void beforeRequest() {
    }

    /**
     * Returns data unchanged by default, so without an override the value passed in is passed on.
     */
    public T onResponse(T data) {
        return data;
    }

    public void onAsynResponse(T data) {
    }

    public void onFinal() {
    }

    /**
     * The two-result, three-result and ordered hooks default to null, so a caller relying on them
     * gets null unless a subclass overrides them.
     */
    public T on2Response(T dataA, T dataB) {
        return null;
    };
    public T on3Response(T dataA, T dataB, T dataC) {
        return null;
    }

    public Observable<T> onResponseOrder(T data){
        return null;
    };

    /**
     * Empty by default; unlike onError, it shows nothing.
     */
    public void onDisposeError(Response response, Throwable throwable){

    }

    /**
     * Same toast logic as FundCallBack.onError: no network gives the fixed message, otherwise
     * details are appended only when ServerAddressManager does not hide them.
     */
    public void onError(Response response, Throwable throwable) {
        if (!CommonUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            CommonUtils.showToast("无网络连接，请确认后重试。");
        } else {
            StringBuilder message = new StringBuilder();
            message.append("网络不给力，请稍后再试。");
            // 仅在不隐藏错误详情时附加状态码、异常和请求地址
            if(!ServerAddressManager.getInstance(AppContextHolder.getContext()).shouldHideErrorDetails()) {
                if(response != null && response.code() != -1){
                    message.append("[").append(response.code()).append("]");
                }
                if(throwable != null ){
                    message.append("[").append(throwable.toString()).append("]");
                }
                if(response != null && response.raw() != null && response.raw().request() != null && response.raw().request().url() != null){
                    message.append("[").append(response.raw().request().url().toString()).append("]");
                }
            }
            CommonUtils.showToast(message.toString());
        }
    }


    public void onCanceled(Throwable throwable) {
    }
}
