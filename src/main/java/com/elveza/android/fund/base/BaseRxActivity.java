/*
 * Activity base that tracks every RxJava request started through it as a FundRxObserver so it can
 * be silenced and disposed when the activity is destroyed. Each request method wraps one, two or
 * three Observables with the callback. Under the list's lock it drops observers that have already
 * responded, adds the new one and subscribes it; the methods differ only in the subscribe call
 * they make.
 */
package com.elveza.android.fund.base;

import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.FundRxObserver;
import com.elveza.android.fund.retrofit.FundRxRequestManager;

import io.reactivex.Observable;

import java.util.ArrayList;

public class BaseRxActivity extends BaseActivity implements FundRxRequestManager {

    /**
     * Each read and write of this list happens inside synchronized blocks on the list itself.
     */
    private final ArrayList<FundRxObserver> rxRequests = new ArrayList<>();

    @Override
    public <T> void addRxRequest(Observable<T> z, FundRxCallBack<T> callBack) {
        FundRxObserver<T> rxObserver = new FundRxObserver<>(z, callBack);
        synchronized (rxRequests) {
            // Walking backwards keeps removals from shifting indices not yet checked. For example,
            // with 3 entries where 0 and 2 have responded, index 2 is removed, 1 is kept and 0 is
            // removed.
            for (int index = rxRequests.size() - 1; index >= 0; index--) {
                if (rxRequests.get(index).isResponded()) {
                    rxRequests.remove(index);
                }
            }
            // The observer is added before it subscribes, so even a result that arrives at once is
            // tracked and then pruned on a later call.
            rxRequests.add(rxObserver);
            rxObserver.subscribe2();
        }
    }

    @Override
    public <T> void zipRxRequest(Observable<T> z1, Observable<T> z2, FundRxCallBack<T> callBack) {
        FundRxObserver<T> rxObserver = new FundRxObserver<>(z1, z2, callBack);
        synchronized (rxRequests) {
            for (int index = rxRequests.size() - 1; index >= 0; index--) {
                if (rxRequests.get(index).isResponded()) {
                    rxRequests.remove(index);
                }
            }
            rxRequests.add(rxObserver);
            rxObserver.subscribeZip2();
        }
    }

    @Override
    public <T> void zipRxRequest(Observable<T> z1, Observable<T> z2, Observable<T> z3, FundRxCallBack<T> callBack) {
        FundRxObserver<T> rxObserver = new FundRxObserver<>(z1, z2, z3, callBack);
        synchronized (rxRequests) {
            for (int index = rxRequests.size() - 1; index >= 0; index--) {
                if (rxRequests.get(index).isResponded()) {
                    rxRequests.remove(index);
                }
            }
            rxRequests.add(rxObserver);
            rxObserver.subscribeZip3();
        }
    }

    @Override
    public <T> void orderRxRequest(Observable<T> z, FundRxCallBack<T> callBack) {
        FundRxObserver<T> rxObserver = new FundRxObserver<>(z, callBack);
        synchronized (rxRequests) {
            for (int index = rxRequests.size() - 1; index >= 0; index--) {
                if (rxRequests.get(index).isResponded()) {
                    rxRequests.remove(index);
                }
            }
            rxRequests.add(rxObserver);
            rxObserver.subscribeOrdered();
        }
    }

    @Override
    public void clearRxRequests() {
        synchronized (rxRequests) {
            // Each tracked observer, responded or not, is silenced and disposed before the list is
            // emptied.
            for (FundRxObserver rxRequest : rxRequests) {
                rxRequest.setSilent(true);
                rxRequest.disposeRequest();
            }
            rxRequests.clear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. A subclass overriding onDestroy must call super, or its
        // pending requests stay alive.
        clearRxRequests();
    }
}
