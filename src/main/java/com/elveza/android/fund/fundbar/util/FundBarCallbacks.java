/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package com.elveza.android.fund.fundbar.util;

public interface FundBarCallbacks {
}
