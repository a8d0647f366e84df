/*
 * Builds the request map for a 5066 timeline request on one stock code, asking for time and price
 * per point and sending the caller's timestamp as VERSION.
 */
package com.elveza.android.porfolio.hq.request;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5066.Protocol5066Fields;
import com.elveza.android.util.LogUtil;

/**
 * Trend Request Builder
 */
public class TrendRequestBuilder {
    public static DataMap newRequest(int requestIndex, String sid, long timestamp, PushType pushType) {
        DataMap map = new DataMap();
        Packet2[] keys = new Packet2[]{Protocol5066Fields.TIME, Protocol5066Fields.PRICE};
        map.put(Protocol5066Fields.PACKAGE_TYPE, requestIndex);
        map.put(Protocol5066Fields.PUSH_TYPE, pushType);
        map.put(Protocol5066Fields.STOCK_CODE, sid);
        map.put(Protocol5066Fields.REQUEST_FIELDS, keys);
        LogUtil.info("PfTrade", "send hq request ,request index time :" + timestamp);
        // On the first accepted response, TrendResponseParser reads VERSION back as both the
        // timeline timestamp and the number of points to allocate.
        map.put(Protocol5066Fields.VERSION, (int) timestamp);
        return map;
    }
}
