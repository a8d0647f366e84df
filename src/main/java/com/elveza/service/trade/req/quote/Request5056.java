/*
 * Builds the request map for quote message 5056 of one stock. build puts the caller's screen id,
 * push type and stock code under the protocol's keys, adds the fixed field list from FIELDS, and
 * returns the map for sending. Nothing is kept between calls.
 */
package com.elveza.service.trade.req.quote;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;

/**
 * The trade pages' price-board request (5056): the latest, close, high, low, limit prices, the
 * decimals and the five levels of one stock, tagged with the asking screen's id.
 */
public class Request5056 {

    /**
     * There are twenty-seven fields. First come seven price and decimal fields. Then, for the sell
     * side and then the buy side, the five level prices are listed, followed by their five counts,
     * rather than as price-count pairs.
     */
    private static final Packet2[] FIELDS = {Protocol5056Fields.NEW_PRICE, Protocol5056Fields.YESTERDAY_CLOSE,
            Protocol5056Fields.HIGH_PRICE, Protocol5056Fields.LOW_PRICE, Protocol5056Fields.TOP_PRICE,
            Protocol5056Fields.LIMIT_PRICE, Protocol5056Fields.DEL_LEN,
            Protocol5056Fields.SALE1, Protocol5056Fields.SALE2, Protocol5056Fields.SALE3, Protocol5056Fields.SALE4,
            Protocol5056Fields.SALE5, Protocol5056Fields.SALE1_COUNT, Protocol5056Fields.SALE2_COUNT,
            Protocol5056Fields.SALE3_COUNT, Protocol5056Fields.SALE4_COUNT, Protocol5056Fields.SALE5_COUNT,
            Protocol5056Fields.BUY1, Protocol5056Fields.BUY2, Protocol5056Fields.BUY3, Protocol5056Fields.BUY4,
            Protocol5056Fields.BUY5, Protocol5056Fields.BUY1_COUNT, Protocol5056Fields.BUY2_COUNT,
            Protocol5056Fields.BUY3_COUNT, Protocol5056Fields.BUY4_COUNT, Protocol5056Fields.BUY5_COUNT};

    public static DataMap build(int screenId, String stockNum, PushType pushType) {
        DataMap request = new DataMap();
        // The screen id goes under PACKAGE_TYPE here, while the 5512 request puts it under
        // REQUEST_ID.
        request.put(Protocol5056Fields.PACKAGE_TYPE, screenId);
        request.put(Protocol5056Fields.PUSH_TYPE, pushType);
        request.put(Protocol5056Fields.STOCK_CODE, stockNum);
        request.put(Protocol5056Fields.REQUEST_FIELDS, FIELDS);
        return request;
    }
}
