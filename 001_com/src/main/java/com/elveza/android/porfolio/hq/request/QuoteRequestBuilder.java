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
     * Builds a 5056 quote request for one stock. QuoteResponseParser accepts only responses that
     * carry this same requestIndex.
     */
    public static DataMap newRequest(int requestIndex, String sid, PushType pushType) {
        DataMap map = new DataMap();
        // Only these fields are requested. Any field the response omits keeps its previous value
        // in QuoteData, because the parser falls back to the current value.
        Packet2[] keys = new Packet2[]{Protocol5056Fields.PREV_CLOSE,
                Protocol5056Fields.LATEST_PRICE,
                Protocol5056Fields.OPEN_PRICE,
                Protocol5056Fields.HIGH_PRICE,
                Protocol5056Fields.LIMIT_UP_PRICE,
                Protocol5056Fields.LIMIT_DOWN_PRICE,
                Protocol5056Fields.FIVE_PRICES,
                Protocol5056Fields.STATUS};
        map.put(Protocol5056Fields.REQUEST_INDEX, requestIndex);
        map.put(Protocol5056Fields.PUSH_TYPE, pushType);
        map.put(Protocol5056Fields.STOCK_ID, sid);
        map.put(Protocol5056Fields.REQUEST_FIELDS, keys);
        return map;
    }

}
