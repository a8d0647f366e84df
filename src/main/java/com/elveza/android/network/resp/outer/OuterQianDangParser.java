package com.elveza.android.network.resp.outer;

import com.elveza.android.network.bean.BuySellQueueData;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.outer.MinuteQianDangReq;

/**
 * The broker queue of a Hong Kong stock ({@link MinuteQianDangReq#BROKER_QUEUE}) as
 * MinJJQueueHKLevel2 draws it: for the ask side, then the bid side, the count of broker seats at
 * the best price (2), then each seat's broker code (text). Each side becomes one row of its
 * queue: the first seat and the second one ("-" when there is none, so the view knows whether
 * more follow), and its detail the count of seats. Null when the response holds no such packet.
 */
public class OuterQianDangParser {

    public static BuySellQueueData parse(short screenId, PacketResponse response) {
        byte[] payload = response == null ? null : response.getPayload(MinuteQianDangReq.BROKER_QUEUE);
        if (payload == null) {
            return null;
        }
        ByteStreamReader reader = new ByteStreamReader(payload);
        BuySellQueueData data = new BuySellQueueData();
        String[][][] sides = new String[2][][];
        String[][][] details = new String[2][][];
        for (int side = 0; side < 2; side++) {
            int count = reader.readShort();
            String[] seats = { "-", "-" };
            for (int i = 0; i < count; i++) {
                String broker = reader.readUtf8String();
                if (i < 2) {
                    seats[i] = broker;
                }
            }
            sides[side] = new String[][] { seats };
            details[side] = new String[][] { { String.valueOf(count) } };
        }
        data.setSellQueue(sides[0]);
        data.setSellQueueDetail(details[0]);
        data.setBuyQueue(sides[1]);
        data.setBuyQueueDetail(details[1]);
        return data;
    }
}
