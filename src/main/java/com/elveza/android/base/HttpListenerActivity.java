package com.elveza.android.base;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.net.NetManager;

/**
 * Base of the stock pages (StockActivity, HorizontalStockActivity) that host the old stock group
 * and its minute, five-day and K-line pages: those pages send their quote packets through it
 * (addRequest), show and close its progress, and the answers reach httpCompleted while the page is
 * open.
 */
public abstract class HttpListenerActivity extends BaseActivity implements HttpListener {

    /** Shows the page's default progress (the title bar's circle, else the progress bar). */
    public void startProgress() {
        showDefaultProgress();
    }

    /** Closes the progress; true when one was showing. */
    public boolean closeProgress() {
        return dismissLoading();
    }

    /** Sends a request; its answer comes back to httpCompleted. */
    public void addRequest(Request2 request) {
        NetManager.getInstance().send(request, false, this);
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

    /** A failed request: the progress it showed is closed. */
    @Override
    public void exception(Exception e, HttpHandler handler) {
        closeProgress();
    }

    @Override
    public boolean acceptResponse(Request2 request) {
        return !isFinishing();
    }
}
