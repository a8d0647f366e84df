package com.elveza.android.network.resp;

import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.TickReqFactory;

/**
 * Reads the deals packet ({@link TickReqFactory#TICKS}) of a response into rows of time, price,
 * volume, side (1 bought, 2 sold, 0 neither) and colour mark (2 red for a bought deal, 1 green for
 * a sold one, 0 neither), oldest first. Null when the response holds no such packet.
 */
public class DetailParser {

    public static int[][] parseTicks(short screenId, PacketResponse response, byte decimals, int preClose) {
        byte[] payload = response == null ? null : response.getPayload(TickReqFactory.TICKS);
        if (payload == null) {
            return null;
        }
        ByteStreamReader reader = new ByteStreamReader(payload);
        int count = reader.readUnsignedShort();
        int[][] ticks = new int[count][5];
        for (int i = 0; i < count; i++) {
            ticks[i][0] = reader.readInt();
            ticks[i][1] = reader.readInt();
            ticks[i][2] = reader.readInt();
            ticks[i][3] = reader.readByte();
            ticks[i][4] = ticks[i][3] == 1 ? 2 : ticks[i][3] == 2 ? 1 : 0;
        }
        return ticks;
    }
}
