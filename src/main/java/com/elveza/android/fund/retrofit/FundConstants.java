/*
 * Shared constants: a log tag and an error message marker that FundRxObserver.onError skips.
 */
package com.elveza.android.fund.retrofit;

public class FundConstants {
    public static final String TAG = "Retrofit";
    public static final String IGNORE_RESPONSE_MESSAGE = "com.elveza.fund.ignoreresponse";
}
