package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;

/** Today's buy-yield lines (the four order sizes' shares) of a code for the K-line page, in {@link IndexSeriesRequest}'s form (packet {@link #ID}). */
public class ByTodayRequest {

    public static final int ID = 5018;

    public static BaseRequest create(String code, int position, int count, byte compress) {
        return IndexSeriesRequest.create(ID, code, position, count, compress);
    }
}
