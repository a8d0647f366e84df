/*
 * Builds the request map for quote message 5512 of one stock in the same way as 5056. It puts the
 * screen id, push type and stock code under this protocol's keys, adds the FIELDS list, and
 * returns the map without storing it.
 */
package com.elveza.service.trade.req.quote;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;

/**
 * The trade pages' price-board request for a Hong Kong or US stock (5512): its prices, decimals
 * and ten levels each side, tagged with the asking screen's id.
 */
public class Request5512 {

    /**
     * There are forty-eight fields. First come eight price and decimal fields, which here include
     * the open price, with the close listed first. Then come ten sell levels and ten buy levels,
     * each level's price directly followed by its count.
     */
    private static final Packet2[] FIELDS = {P5512Protocol.YESTERDAY_CLOSE_PRICE, P5512Protocol.OPEN_PRICE,
            P5512Protocol.NEW_PRICE, P5512Protocol.HIGH_PRICE, P5512Protocol.LOW_PRICE, P5512Protocol.TOP_PRICE,
            P5512Protocol.LIMIT_PRICE, P5512Protocol.DEL_LEN,
            P5512Protocol.SELL1, P5512Protocol.SELL1_COUNT, P5512Protocol.SELL2, P5512Protocol.SELL2_COUNT,
            P5512Protocol.SELL3, P5512Protocol.SELL3_COUNT, P5512Protocol.SELL4, P5512Protocol.SELL4_COUNT,
            P5512Protocol.SELL5, P5512Protocol.SELL5_COUNT, P5512Protocol.SELL6, P5512Protocol.SELL6_COUNT,
            P5512Protocol.SELL7, P5512Protocol.SELL7_COUNT, P5512Protocol.SELL8, P5512Protocol.SELL8_COUNT,
            P5512Protocol.SELL9, P5512Protocol.SELL9_COUNT, P5512Protocol.SELL10, P5512Protocol.SELL10_COUNT,
            P5512Protocol.BUY1, P5512Protocol.BUY1_COUNT, P5512Protocol.BUY2, P5512Protocol.BUY2_COUNT,
            P5512Protocol.BUY3, P5512Protocol.BUY3_COUNT, P5512Protocol.BUY4, P5512Protocol.BUY4_COUNT,
            P5512Protocol.BUY5, P5512Protocol.BUY5_COUNT, P5512Protocol.BUY6, P5512Protocol.BUY6_COUNT,
            P5512Protocol.BUY7, P5512Protocol.BUY7_COUNT, P5512Protocol.BUY8, P5512Protocol.BUY8_COUNT,
            P5512Protocol.BUY9, P5512Protocol.BUY9_COUNT, P5512Protocol.BUY10, P5512Protocol.BUY10_COUNT};

    /**
     * Every call lists the same FIELDS array. The stock code is put as given, so a null or blank
     * code reaches the map unchanged.
     */
    public static DataMap build(int screenId, String stockNum, PushType pushType) {
        DataMap request = new DataMap();
        request.put(P5512Protocol.REQUEST_ID, screenId);
        request.put(P5512Protocol.PUSH_TYPE, pushType);
        request.put(P5512Protocol.STOCK_NUM, stockNum);
        request.put(P5512Protocol.REQUEST_FIELDS, FIELDS);
        return request;
    }
}
