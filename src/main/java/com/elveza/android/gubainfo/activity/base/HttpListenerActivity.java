package com.elveza.android.gubainfo.activity.base;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.net.NetManager;
import com.elveza.service.guba.event.GubaRequest;

import android.os.Bundle;

import de.greenrobot.event.EventBus;

/**
 * Base of the guba screens that send their own requests to the guba server: addRequest sends one;
 * its answer reaches httpCompleted (on the network's thread) while the screen is open, a failure
 * exception.
 */
public abstract class HttpListenerActivity extends BaseActivity implements HttpListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /** The answer to a GubaApiImpl call (see GubaApi), as the guba fragments' base gets it. */
    public void onEvent(GubaRequest gubaRequest) {
    }

    public void addRequest(Request2 request) {
        NetManager.getInstance().register(this);
        NetManager.getInstance().sendRequest(request, false, this);
    }

    @Override
    protected void onDestroy() {
        NetManager.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public final void completed(ResponseHandler response) {
        try {
            httpCompleted(response);
        } catch (Exception e) {
            e.printStackTrace();
            exception(e, null);
        }
    }

    /** The answer to a request sent with addRequest. */
    public void httpCompleted(ResponseHandler response) throws Exception {
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
    }

    @Override
    public boolean acceptResponse(Request2 request) {
        return !isFinishing();
    }
}
