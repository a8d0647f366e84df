package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;

/** Today's DDZ (value and its extra line) of a code for the K-line page, in {@link IndexSeriesRequest}'s form (packet {@link #ID}). */
public class DdzTodayRequest {

    public static final int ID = 5016;

    public static BaseRequest create(String code, int position, int count, byte compress) {
        return IndexSeriesRequest.create(ID, code, position, count, compress);
    }
}
