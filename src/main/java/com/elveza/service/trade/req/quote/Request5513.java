package com.elveza.service.trade.req.quote;

import com.elveza.android.data.DataMap;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5513.Protocol5513Fields;

/**
 * The trade pages' tick-chart request for a Hong Kong or US stock (5513): the day's deals, tagged
 * with the asking screen's id.
 */
public class Request5513 {

    public static DataMap build(int screenId, String stockNum, PushType pushType) {
        DataMap request = new DataMap();
        request.put(Protocol5513Fields.REQUEST_ID, screenId);
        request.put(Protocol5513Fields.PUSH_TYPE, pushType);
        request.put(Protocol5513Fields.STOCK_CODE, stockNum);
        return request;
    }
}
