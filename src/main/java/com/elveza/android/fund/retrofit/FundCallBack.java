/*
 * Default callback for FundCall. Subclasses supply onSuccess. beforeRequest, onResponse and
 * onCanceled are empty hooks, and onError turns a failure into a toast.
 */
package com.elveza.android.fund.retrofit;

import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.ServerAddressManager;

import java.io.Serializable;

import retrofit2.Response;

/**
 * 
 * @description 请求回调，数据解析类
 * 
 * @param <T>
 * 
 */
@Deprecated
public abstract class FundCallBack<T> implements Serializable {

    public abstract void onSuccess(T data);

    public void beforeRequest() {
    }

    public void onResponse() {
    }

    public void onError(Response response, Throwable throwable) {
        // With no network, a fixed message is shown and no details are added.
        if (!CommonUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            CommonUtils.showToast("无网络连接，请确认后重试。");
        } else {
            StringBuilder message = new StringBuilder();
            message.append("网络不给力，请稍后再试。");
            // 仅在不隐藏错误详情时附加状态码、异常和请求地址
            if(!ServerAddressManager.getInstance(AppContextHolder.getContext()).shouldHideErrorDetails()) {
                // Details are appended in bracketed order: status code, exception text, then
                // request URL. For example, a 500 reply becomes the base message followed by [500]
                // and then the bracketed URL.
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
