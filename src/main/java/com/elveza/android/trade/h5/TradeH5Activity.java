package com.elveza.android.trade.h5;

import android.webkit.JavascriptInterface;

/**
 * The methods a trade web page calls on the app (the plugin of every trade page, TradeH5Plugin,
 * answers them): the page asks for the current trade user's values.
 */
public interface TradeH5Activity {

    @JavascriptInterface
    void getTradeInfo();
}
