package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;

/** The buy and sell levels of a stock ({@link EntrustQuotePackets#DEPTH}). */
public class PankouTradeRequest {

    public static BaseRequest create(String code) {
        return BuySellReqFactory.createBuySellRequest((short) 0, (byte) 0, code);
    }
}
