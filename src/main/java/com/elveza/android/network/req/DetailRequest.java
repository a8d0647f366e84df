package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;

/** The newest count deals of a stock ({@link TickReqFactory#TICKS}). */
public class DetailRequest {

    public static BaseRequest create(String code, int count) {
        return TickReqFactory.createTickRequest((short) 0, (byte) 0, code, 0, count);
    }
}
