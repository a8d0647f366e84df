package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;

/** The quote of one stock: code, name, price, change rate, change ({@link RequestFactory2#OPTIONS}, list type 0). */
public class RequestFactory1 {

    public static BaseRequest createStockInfo(String code) {
        return RequestFactory2.createQuoteRequest(0, 1, 0, 0, 1, new int[] { 1, 2, 3, 4, 5 }, new String[] { code });
    }
}
