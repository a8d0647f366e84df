package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;

import java.util.Vector;

/** The quotes of several named stocks: the field packet of {@link RequestFactory2} for those codes. */
public class MultiStockReqFactory {

    public static BaseRequest createRequest(short screenId, Vector<String> codes, byte pushMode) {
        return RequestFactory2.build(0, 0, 0, 0, codes.size(), pushMode, new int[] {}, codes);
    }
}
