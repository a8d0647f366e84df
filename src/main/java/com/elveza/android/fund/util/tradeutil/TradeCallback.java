/*
 * Two-method callback interface that reports only success or failure, with no data passed to
 * either method.
 */
package com.elveza.android.fund.util.tradeutil;

public interface TradeCallback {
	void onSuccess();
	void onFailure();
}
