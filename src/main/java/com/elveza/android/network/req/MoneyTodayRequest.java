package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;

/** Today's main-money net inflow of a code for the K-line page, in {@link IndexSeriesRequest}'s form (packet {@link #ID}). */
public class MoneyTodayRequest {

    public static final int ID = 5017;

    public static BaseRequest create(String code, int position, int count, byte compress) {
        return IndexSeriesRequest.create(ID, code, position, count, compress);
    }
}
