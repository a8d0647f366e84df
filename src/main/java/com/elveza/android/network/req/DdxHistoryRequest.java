package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;

/** The daily DDX history of a code for the K-line page, in {@link IndexSeriesRequest}'s form (packet {@link #ID}). */
public class DdxHistoryRequest {

    public static final int ID = 6092;

    public static BaseRequest create(String code, int position, int count, byte compress) {
        return IndexSeriesRequest.create(ID, code, position, count, compress);
    }
}
