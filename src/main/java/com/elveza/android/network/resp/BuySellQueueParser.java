package com.elveza.android.network.resp;

import com.elveza.android.network.bean.BuySellQueueData2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.Level2ReqFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the level-2 queue packet ({@link Level2ReqFactory#LEVEL2_QUEUE}) of a response into the
 * queue data: the volume of each bid level becomes the buy queue and of each offer level the sell
 * queue. Layout (little-endian): total bid and offer volume (8 each), bid and offer level counts
 * (4 each), the fields (2-byte count, 2 bytes each: 1 position, 2 price, 3 volume), then the bid
 * levels and the offer levels (each a 2-byte count, then per level each field: position (4), price
 * (4), volume (8)). Leaves the data as it is when the response holds no such packet.
 */
public class BuySellQueueParser {

    public static void parse(short screenId, BuySellQueueData2 data, PacketResponse response) {
        byte[] payload = response == null ? null : response.getPayload(Level2ReqFactory.LEVEL2_QUEUE);
        if (payload == null || data == null) {
            return;
        }
        ByteBuffer buf = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
        buf.getLong();
        buf.getLong();
        buf.getInt();
        buf.getInt();
        int[] fields = new int[buf.getShort() & 0xffff];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = buf.getShort();
        }
        data.setBuyQueue(readVolumes(buf, fields));
        data.setSellQueue(readVolumes(buf, fields));
    }

    private static String[] readVolumes(ByteBuffer buf, int[] fields) {
        String[] volumes = new String[buf.getShort() & 0xffff];
        for (int i = 0; i < volumes.length; i++) {
            volumes[i] = "-";
            for (int field : fields) {
                if (field == 3) {
                    volumes[i] = String.valueOf(buf.getLong());
                } else {
                    buf.getInt();
                }
            }
        }
        return volumes;
    }
}
