/*
 * Reads an outer-market minute line by copying the MinuteLineReq.OUTER_MINUTE payload into a new
 * PacketResponse under MinuteDataReqFactory.MINUTE, so MinLineParser reads it as its own packet.
 */
package com.elveza.android.network.resp.outer;

import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.outer.MinuteLineReq;
import com.elveza.android.network.resp.GzqhMinLineData;
import com.elveza.android.network.resp.MinLineParser;

/** The minute line of an outer-market stock ({@link MinuteLineReq#OUTER_MINUTE}), in the layout of {@link MinLineParser}. */
public class OuterMinLineParser {

    public static GzqhMinLineData parse(short screenId, PacketResponse response) {
        byte[] payload = response == null ? null : response.getPayload(MinuteLineReq.OUTER_MINUTE);
        // A null response or missing packet returns null without calling MinLineParser.
        return payload == null ? null : MinLineParser.parse(screenId, relabel(response, payload));
    }

    /**
     * Only this one payload is carried over, so MinLineParser sees none of the original response's
     * other packets.
     */
    private static PacketResponse relabel(PacketResponse response, byte[] payload) {
        PacketResponse copy = new PacketResponse();
        copy.put(com.elveza.android.network.req.MinuteDataReqFactory.MINUTE, payload);
        return copy;
    }
}
