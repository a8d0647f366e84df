package com.elveza.service.trade.req.quote;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5066.Protocol5066Fields;

/**
 * The trade pages' minute-chart request (5066): the day's rows of one stock after the given
 * version (0 asks for all), tagged with the asking screen's id.
 */
public class Request5066 {

    private static final Packet2[] FIELDS = {Protocol5066Fields.TIME, Protocol5066Fields.PRICE,
            Protocol5066Fields.AVG_PRICE, Protocol5066Fields.VOLUME, Protocol5066Fields.AMOUNT};

    public static DataMap build(int screenId, String stockNum, long version, PushType pushType) {
        DataMap request = new DataMap();
        request.put(Protocol5066Fields.PACKAGE_TYPE, screenId);
        request.put(Protocol5066Fields.PUSH_TYPE, pushType);
        request.put(Protocol5066Fields.STOCK_CODE, stockNum);
        request.put(Protocol5066Fields.VERSION, (int) version);
        request.put(Protocol5066Fields.REQUEST_FIELDS, FIELDS);
        return request;
    }
}
