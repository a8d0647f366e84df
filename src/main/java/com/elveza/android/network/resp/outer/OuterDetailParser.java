package com.elveza.android.network.resp.outer;

import com.elveza.android.network.bean.DetailData;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.TickReqFactory;
import com.elveza.android.network.req.outer.MinuteDetailReq;
import com.elveza.android.network.resp.DetailParser;

/** The newest deals of an outer-market stock ({@link MinuteDetailReq#OUTER_DETAIL}), in the layout of {@link DetailParser}; null when the response holds none. */
public class OuterDetailParser {

    public static DetailData parse(short screenId, PacketResponse response, byte decimals, int preClose, boolean push) {
        byte[] payload = response == null ? null : response.getPayload(MinuteDetailReq.OUTER_DETAIL);
        if (payload == null) {
            return null;
        }
        PacketResponse copy = new PacketResponse();
        copy.put(TickReqFactory.TICKS, payload);
        return DetailParser.parse(screenId, copy, decimals, preClose, push);
    }
}
