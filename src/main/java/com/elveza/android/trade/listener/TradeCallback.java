/*
 * Success and failure hooks that the login and trade-start methods of TradeService accept.
 */
package com.elveza.android.trade.listener;

public interface TradeCallback {
    void onSuccess();

    void onFailure();
}
