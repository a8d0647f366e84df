package com.elveza.android.network.resp;

import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.HGTAmountRequest;
import com.elveza.stock.stocktable.bean.HGTAmountInfo;

/**
 * The answer to {@link HGTAmountRequest}: remaining, today's, total remaining and total quota of the
 * Shanghai side then of the Hong Kong side (8 each), then whether each side is open (1 each).
 */
public class HGTAmountParser {

    public static HGTAmountInfo parse(PacketResponse response) {
        byte[] payload = response == null ? null : response.getPayload(HGTAmountRequest.AMOUNT);
        if (payload == null) {
            return null;
        }
        ByteStreamReader reader = new ByteStreamReader(payload);
        long[] v = new long[8];
        for (int i = 0; i < v.length; i++) {
            v[i] = reader.readLong();
        }
        return new HGTAmountInfo(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], reader.readByte(), reader.readByte());
    }
}
