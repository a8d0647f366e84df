/*
 * A class with no fields or methods.
 */
package com.elveza.android.hk.trade.helper;

public class TradeStub {
}
