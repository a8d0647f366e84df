/*
 * Builds the request map for a 5056 quote request on one stock code. The caller's request index,
 * the push type and the code go in beside an ordered array of the fields the response should
 * carry. QuoteResponseParser reads those same fields back into a QuoteData.
 */
package com.elveza.android.porfolio.hq.request;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;

/**
 * Quote Request Builder
 */
public class QuoteRequestBuilder {
    /**
     * requestIndex is stored under PACKAGE_TYPE, and QuoteResponseParser.parseQuote ignores any
     * response whose PACKAGE_TYPE differs, so both sides must be given the same value.
     */
    public static DataMap newRequest(int requestIndex, String sid, PushType pushType) {
        DataMap map = new DataMap();
        // The parser reads each of these keys with the current QuoteData value as its default, so
        // a key missing from the response keeps the previous value. DEL_LEN is the key that fills
        // QuoteData.status.
        Packet2[] keys = new Packet2[]{Protocol5056Fields.YESTERDAY_CLOSE,
                Protocol5056Fields.NEW_PRICE,
                Protocol5056Fields.openPrice,
                Protocol5056Fields.HIGH_PRICE,
                Protocol5056Fields.LOW_PRICE,
                Protocol5056Fields.TOP_PRICE,
                Protocol5056Fields.LIMIT_PRICE,
                Protocol5056Fields.BUY1, Protocol5056Fields.BUY2, Protocol5056Fields.BUY3, Protocol5056Fields.BUY4, Protocol5056Fields.BUY5,
                Protocol5056Fields.BUY1_COUNT, Protocol5056Fields.BUY2_COUNT, Protocol5056Fields.BUY3_COUNT, Protocol5056Fields.BUY4_COUNT, Protocol5056Fields.BUY5_COUNT,
                Protocol5056Fields.SALE1, Protocol5056Fields.SALE2, Protocol5056Fields.SALE3, Protocol5056Fields.SALE4, Protocol5056Fields.SALE5,
                Protocol5056Fields.SALE1_COUNT, Protocol5056Fields.SALE2_COUNT, Protocol5056Fields.SALE3_COUNT, Protocol5056Fields.SALE4_COUNT, Protocol5056Fields.SALE5_COUNT,
                Protocol5056Fields.DEL_LEN};
        map.put(Protocol5056Fields.PACKAGE_TYPE, requestIndex);
        map.put(Protocol5056Fields.PUSH_TYPE, pushType);
        map.put(Protocol5056Fields.STOCK_CODE, sid);
        map.put(Protocol5056Fields.REQUEST_FIELDS, keys);
        return map;
    }

}
