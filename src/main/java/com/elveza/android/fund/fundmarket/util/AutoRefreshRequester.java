/*
 * Keeps a subclass's data fresh during China stock trading hours by requesting it again on a
 * background loop and passing the results back through a Handler. startRefresh starts a
 * RefreshLoop thread that waits REFRESH_INTERVAL and then calls onForegroundChanged(true), which
 * asks buildRequest for a request and sends it through EmNetManager with this object as listener.
 * A response with code 30014 goes to onResponse and then to message 1, which schedules onRefresh
 * 2150 ms later. A null request, or a network exception while not visible, goes to message 3 and
 * onRequestFailed.
 */
package com.elveza.android.fund.fundmarket.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.network.net.EmNetManager;

public abstract class AutoRefreshRequester implements HttpListener {
    /**
     * Delay in milliseconds that RefreshLoop waits before each request: 60 * 1000 = 60,000, one
     * minute.
     */
    private static int REFRESH_INTERVAL = 60 * 1000;
    private Context context;
    /**
     * Written by onForegroundChanged; exception() reports failures to onRequestFailed only while
     * this is false.
     */
    protected boolean visible = true;
    private RefreshLoop refreshLoop;

    private Handler handler;
    /**
     * Posted with a delay by scheduleRefresh; it sends message 2 so that onRefresh runs on the
     * handler's thread.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(2);
        }
    };
    private Toast toast = null;

    public AutoRefreshRequester(Context context) {
        this.context = context;
        init();
    }

    public void init() {
        EmNetManager.getInstance().unregisterListener(this);
        // A Handler built without a Looper argument binds to the Looper of the calling thread, so
        // init must run on a Looper thread, usually the main one. Message 1 goes to
        // onRefreshRequested, 2 to onRefresh and 3 to onRequestFailed.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    onRefreshRequested();
                } else if (msg.what == 2) {
                    onRefresh();
                } else if (msg.what == 3) {
                    onRequestFailed();
                }
            }
        };
    }

    public void startRefresh() {
        if (context == null)
            return;

        // Outside trading hours no loop starts. refreshLoop holds only the newest loop, so call
        // stopRefresh before starting again.
        if (TimeManager2.isCnStockTradingNow(context)) {
            refreshLoop = new RefreshLoop();
            new Thread(refreshLoop).start();
        }
    }


    public void onRefreshRequested() {
        scheduleRefresh();
    }

    public void stopRefresh() {
        if (refreshLoop != null) {
            refreshLoop.stop();
            refreshLoop = null;
        }
    }

    public void unregister() {
        EmNetManager.getInstance().registerListener(this);
    }

    private void scheduleRefresh() {
        // Removing the pending runnable first means several successful responses close together
        // lead to one onRefresh, 2150 ms after the last of them.
        handler.removeCallbacks(refreshRunnable);

        int sleep = 2150;

        handler.postDelayed(refreshRunnable, sleep);
    }

    private void cancelRefresh() {
        handler.removeCallbacks(refreshRunnable);
    }

    public void showToast(Context context, String text, int length) {

        // Reuses a single Toast, so repeated calls replace the text and duration instead of
        // queueing new toasts.
        if (toast == null) {
            toast = Toast.makeText(context, text, length);

        } else {
            toast.setText(text);
            toast.setDuration(length);
        }
        toast.show();

    }

    abstract public void onRefresh();

    abstract public TextRequest buildRequest();

    public void onRequestFailed() {
    }

    /**
     * Runs on the caller's thread, which is the background thread when RefreshLoop calls it.
     * Failures are passed back through the handler.
     */
    private void requestData() {
        TextRequest request = buildRequest();
        if (request != null)
            EmNetManager.getInstance().sendRequest(request, false, this);
        else
            handler.sendEmptyMessage(3);
    }

    public void onForegroundChanged(boolean visible) {
        this.visible = visible;
        try {
            requestData();
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Every call sends one request first. A change to not visible then replaces the loop, and
        // the new loop starts only during trading hours.
        if (!visible) {
            stopRefresh();
            startRefresh();
        }
    }

    // Re-requests the data periodically while the market is open.
    class RefreshLoop implements Runnable {
        /**
         * volatile so that a stop() called from another thread is seen by the loop thread.
         */
        private volatile boolean running = true;

        public void stop() {
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    // A closed market clears running, but the loop still sleeps and sends one more
                    // request before it exits.
                    if (!TimeManager2.isCnStockTradingNow(context)) {
                        running = false;
                    }
                    Thread.sleep(REFRESH_INTERVAL);
                    onForegroundChanged(true);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }


    @Override
    public boolean acceptResponse(Request2 request) {
        return true;
    }

    @Override
    public void completed(ResponseHandler result) {
        try {
            if (result instanceof NetworkResponse) {
                // Only code 30014 counts as a usable response. Any other code, or a result that is
                // not a NetworkResponse, is dropped without notice.
                if (((NetworkResponse) result).code == 30014) {
                    try {
                        onResponse(result);
                        handler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void exception(Exception exception, HttpHandler client) {
        if (!visible)
            handler.sendEmptyMessage(3);
    }

    abstract public void onResponse(ResponseHandler result) throws Exception;

}
