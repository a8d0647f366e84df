package com.elveza.android.berlin.h5.jsbridge;

/**
 * The methods that fund trade pages call on the app through the injected bridge
 * (FundTradeWebPresenter answers them).
 */
public interface FundTradeJsBridge {

    /** Whether the page keeps its own title and its own back behaviour. */
    void JsKeepOriginalBehavior(boolean titleKeep, boolean goBackKeep);

    /** Opens the fund app, or its download page when it is not installed. */
    void JsOpenTTFundApp();

    /** The page's title changed: name and value of the title entry. */
    void onTitleRefreshed(String name, String value);

    /** The app's and the device's base information for the page (JSON). */
    String jsGetBaseInfo();
}
