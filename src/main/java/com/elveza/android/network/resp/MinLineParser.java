package com.elveza.android.network.resp;

import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.MinuteDataReqFactory;

/**
 * Reads the minute line packet ({@link MinuteDataReqFactory#MINUTE}) into minute rows of time,
 * price and average price (both times 10, as the minute controller keeps them), volume and
 * amount. Null when the response holds no such packet.
 */
public class MinLineParser {

    public static GzqhMinLineData parse(short screenId, PacketResponse response) {
        byte[] payload = response == null ? null : response.getPayload(MinuteDataReqFactory.MINUTE);
        return payload == null ? null : read(new ByteStreamReader(payload));
    }

    /** Day rows (2), call-auction rows (2), rows sent (2), rows of time, price, average, volume, amount (4 each). */
    static GzqhMinLineData read(ByteStreamReader reader) {
        GzqhMinLineData data = new GzqhMinLineData();
        int total = reader.readUnsignedShort();
        int auction = reader.readUnsignedShort();
        int count = reader.readUnsignedShort();
        long[][] rows = new long[count][7];
        for (int i = 0; i < count; i++) {
            rows[i][0] = reader.readInt();
            rows[i][1] = reader.readInt() * 10;
            rows[i][2] = reader.readInt() * 10;
            rows[i][3] = reader.readInt();
            rows[i][5] = reader.readInt();
        }
        data.setData(rows);
        data.setCount(count);
        data.setLength(count);
        data.setTotalCount(total);
        data.setAuctionCount(auction);
        data.setPosition(total);
        return data;
    }
}
