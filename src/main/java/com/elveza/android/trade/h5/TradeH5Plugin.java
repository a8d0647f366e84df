package com.elveza.android.trade.h5;

import android.webkit.JavascriptInterface;

import com.elveza.android.lib.h5.action.BasePlugin;
import com.elveza.android.lib.h5.view.H5ActivityView;

/**
 * The trade page's plugin. The trade frame hands it the current user's values (a JSON text) and
 * the addresses to open; the page gets the values when it asks (getTradeInfo) and at once when
 * they change, through its getTradeInfoCallback function.
 */
public class TradeH5Plugin extends BasePlugin implements TradeH5Activity {
    private static final String CALLBACK = "getTradeInfoCallback";

    private String data;

    public TradeH5Plugin(H5ActivityView browserView) {
        super(browserView, TradeH5Activity.class);
    }

    /** Keeps the user values for the page and sends them to it. */
    public void setData(String data) {
        this.data = data;
        callJs(CALLBACK, data);
    }

    /** Opens url in this page. */
    public void loadUrl(final String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                browserView.loadUrl(url);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void getTradeInfo() {
        callJs(CALLBACK, data == null ? "" : data);
    }
}
