package com.elveza.android.network.resp.outer;

import com.elveza.android.network.bean.TimeRange;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.outer.MinuteTimeReq;

/** The trading session of an outer-market stock ({@link MinuteTimeReq#TRADE_TIME}): start and end time (4 each, HHmm); null when the response holds none. */
public class OuterTimeParser {

    public static TimeRange parse(PacketResponse response) {
        byte[] payload = response == null ? null : response.getPayload(MinuteTimeReq.TRADE_TIME);
        if (payload == null || payload.length < 8) {
            return null;
        }
        ByteStreamReader reader = new ByteStreamReader(payload);
        return new TimeRange(reader.readInt(), reader.readInt());
    }
}
