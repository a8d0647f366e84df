package com.elveza.android.base.fragment;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.net.NetManager;

/**
 * Base of the fragments that load their content over HTTP (TitleBarFragment and the pages built on
 * it); the loading dialogs, toasts and back-stack handling come from AbsFragment. As
 * HttpListenerActivity does for activities, it sends a request through {@link NetManager} with
 * itself as the listener, and hands each reply to httpCompleted while it is attached.
 */
public abstract class HttpListenerFragment extends AbsFragment implements HttpListener {

    protected NetManager emNetManager = NetManager.getInstance();

    public void addRequest(Request2 request) {
        emNetManager.register(this);
        emNetManager.sendRequest(request, false, this);
    }

    @Override
    public void onDestroy() {
        emNetManager.unregister(this);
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

    public void httpCompleted(ResponseHandler response) throws Exception {
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
    }

    @Override
    public boolean acceptResponse(Request2 request) {
        return isAdded();
    }
}
