package com.elveza.android.network.resp;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.network.bean.DetailData;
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

    /**
     * The deals as the minute page's detail rows: time (HH:mm), price with the decimals, volume,
     * the price change from the deal before and the side (1 bought, 2 sold, 0 neither) as texts;
     * the price coloured against the previous close, the volume red for a bought deal and green
     * for a sold one. Null when the response holds no deals.
     */
    public static DetailData parse(short screenId, PacketResponse response, byte decimals, int preClose) {
        int[][] ticks = parseTicks(screenId, response, decimals, preClose);
        if (ticks == null) {
            return null;
        }
        String[][] rows = new String[ticks.length][5];
        int[][] colors = new int[ticks.length][3];
        for (int i = 0; i < ticks.length; i++) {
            String time = String.format("%06d", ticks[i][0]);
            rows[i][0] = time.substring(0, 2) + ":" + time.substring(2, 4);
            rows[i][1] = PriceFormatter.formatPrice(ticks[i][1], decimals);
            rows[i][2] = String.valueOf(ticks[i][2]);
            rows[i][3] = String.valueOf(i == 0 ? 0 : ticks[i][1] - ticks[i - 1][1]);
            rows[i][4] = String.valueOf(ticks[i][3]);
            colors[i][0] = PriceFormatter.COLOR_FLAT;
            colors[i][1] = PriceFormatter.getCompareColor(ticks[i][1], preClose);
            colors[i][2] = ticks[i][3] == 1 ? PriceFormatter.COLOR_UP
                    : ticks[i][3] == 2 ? PriceFormatter.COLOR_DOWN : PriceFormatter.COLOR_FLAT;
        }
        return new DetailData(rows, colors, false);
    }

    /** As above; the last flag (the level-2 pages pass true) reads the same rows. */
    public static DetailData parse(short screenId, PacketResponse response, byte decimals, int preClose, boolean level2) {
        return parse(screenId, response, decimals, preClose);
    }
}
