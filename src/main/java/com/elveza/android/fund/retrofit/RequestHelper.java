/*
 * Starts a request. A context that is a BaseActivity receives the call through addRequest;
 * anything else, including null, gets a new FundCall that is enqueued at once.
 */
package com.elveza.android.fund.retrofit;

import android.content.Context;

import com.elveza.android.fund.base.BaseActivity;

import retrofit2.Call;

public class RequestHelper {

    public static <T> void enqueueRequest(Context context, Call<T> call, FundCallBack<T> callBack) {
        if (context != null && context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(call, callBack);
        } else {
            new FundCall<T>(call, callBack).enqueue();
        }
    }
}
