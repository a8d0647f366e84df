/*
 * Contract for starting callback-driven RxJava requests (single, zipped over two or three sources,
 * or ordered) and clearing them; the shapes mirror FundRxObserver's one-, two- and three-source
 * constructors.
 */
package com.elveza.android.fund.retrofit;

import io.reactivex.Observable;

public interface FundRxRequestManager {
    <T> void addRxRequest(Observable<T> call, FundRxCallBack<T> fundRxCallBack);

    <T> void zipRxRequest(Observable<T> call, Observable<T> secondCall,  FundRxCallBack<T> fundRxCallBack);

    <T> void zipRxRequest(Observable<T> call, Observable<T> secondCall,  Observable<T> thirdCall, FundRxCallBack<T> fundRxCallBack);

    <T> void orderRxRequest(Observable<T> call, FundRxCallBack<T> fundRxCallBack);

    void clearRxRequests();
}
