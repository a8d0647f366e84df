package com.elveza.android.base.stock;

import android.content.Context;
import android.os.Bundle;

import com.elveza.android.base.HttpListenerActivity;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.net.EMPushMode;

/**
 * Base of the parts of the stock page (the minute, five-day and K-line pages) that a stock group
 * holds: each sends its own quote packets through the host activity and takes the answers the
 * group hands on.
 */
public abstract class StockDetailBase {

    protected Context context;
    /** The request number sent with this page's packets. */
    protected short screenID;
    /** The push mode (an EMPushMode ordinal) sent with this page's packets. */
    protected byte mode = (byte) EMPushMode.PUSH.ordinal();
    /** The date and time of the last answer ("date", "time"), for the group. */
    protected Bundle bundle;

    public StockDetailBase(Context context) {
        this.context = context;
    }

    /** Sends this page's requests through the activity. */
    public void send(HttpListenerActivity activity) {
    }

    /** Whether an answer to this request is for this page. */
    public boolean acceptResponse(Request2 request) {
        return false;
    }

    /** An answer to this page's requests. */
    public void onCompleted(ResponseHandler response) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public Bundle getBundleData() {
        return bundle;
    }
}
