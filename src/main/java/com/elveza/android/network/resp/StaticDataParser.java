/*
 * Reads the StaticDataRequest.STATIC_DATA packet into an IntradayStaticData: a text code, a
 * two-byte count, then that many four-byte ints in order; a null response or missing packet gives
 * null.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.IntradayStaticData;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.StaticDataRequest;

/** Reads the 2110 answer: code, count of figures (2), the figures (4 each). Null when the answer holds none. */
public class StaticDataParser {

    public static IntradayStaticData parse(PacketResponse response) {
        byte[] payload = response == null ? null : response.getPayload(StaticDataRequest.STATIC_DATA);
        if (payload == null) {
            return null;
        }
        ByteStreamReader reader = new ByteStreamReader(payload);
        IntradayStaticData data = new IntradayStaticData();
        data.code = reader.readUtf8String();
        int count = reader.readShort();
        // A negative count is clamped to an empty array, because new int[] with a negative size
        // would throw; the loop then reads nothing.
        data.values = new int[Math.max(count, 0)];
        for (int i = 0; i < data.values.length; i++) {
            data.values[i] = reader.readInt();
        }
        return data;
    }
}
