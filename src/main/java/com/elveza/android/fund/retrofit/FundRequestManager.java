/*
 * Deprecated contract for registering Retrofit calls with callbacks and clearing them all.
 */
package com.elveza.android.fund.retrofit;

@Deprecated
public interface FundRequestManager {
    void addRequest(FundCall fundCall);

    <T> void addRequest(retrofit2.Call<T> retrofitCall, FundCallBack<T> fundCallBack);

    void clearRequests();
}
