package com.elveza.android.porfolio.app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.NetworkManager;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;

/**
 * Base of the portfolio order-form pages that ask the quote servers themselves (NetManager.send
 * with this fragment as listener): answers reach handleResponse, failures onRequestError, both on
 * the network's thread, and only while the fragment is added. The pages hand results to their
 * own Handler with sendHandlerMessage.
 */
public class PortfolioOldBaseFragment extends PortfolioBaseFragment implements HttpListener {

    /** The host activity while attached. */
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onDestroy() {
        // the handler of this page's quote requests stops with it
        NetworkManager.cancel(this);
        super.onDestroy();
    }

    /** An answer of the quote servers to a request this page sent. */
    protected void handleResponse(ResponseHandler response) {
    }

    /** A request this page sent failed. */
    protected void onRequestError(Exception e, HttpHandler handler) {
    }

    /** The page is asked to load its data again. */
    protected void onRefresh() {
    }

    /** Hands obj to the handler as message what. */
    protected void sendHandlerMessage(Handler handler, int what, Object obj) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what, obj);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void completed(ResponseHandler responses) {
        handleResponse(responses);
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        onRequestError(e, handler);
    }

    @Override
    public boolean acceptResponse(Request2 currentRequest) {
        return isAdded() && mActivity != null;
    }
}
