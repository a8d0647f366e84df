/*
 * Decodes the five-level depth packet into a BuySellFiveData. It reads the code, decimals and
 * previous close first. Then come four blocks of five ints in a fixed order: sell prices, sell
 * volumes, buy prices, buy volumes. These are spread onto the numbered fields.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.EntrustQuotePackets;

/** Reads the five levels packet ({@link EntrustQuotePackets#DEPTH}) of a response; null when it holds none. */
public class DepthParser {

    /**
     * The wire order is fixed, so reading the blocks in another order would shift every price and
     * volume onto the wrong side. Index 0 of each block is level one.
     */
    public static BuySellFiveData parse(PacketResponse response) {
        byte[] payload = response == null ? null : response.getPayload(EntrustQuotePackets.DEPTH);
        if (payload == null) {
            return null;
        }
        ByteStreamReader reader = new ByteStreamReader(payload);
        BuySellFiveData data = new BuySellFiveData();
        data.code = reader.readUtf8String();
        data.decimals = reader.readByte();
        data.preClose = reader.readInt();
        // The four blocks hold twenty ints in all, sell side first, and must follow the header
        // fields just read.
        int[] sellPrice = readFive(reader);
        int[] sellNum = readFive(reader);
        int[] buyPrice = readFive(reader);
        int[] buyNum = readFive(reader);
        data.sellPrice1 = sellPrice[0];
        data.sellPrice2 = sellPrice[1];
        data.sellPrice3 = sellPrice[2];
        data.sellPrice4 = sellPrice[3];
        data.sellPrice5 = sellPrice[4];
        data.sellNum1 = sellNum[0];
        data.sellNum2 = sellNum[1];
        data.sellNum3 = sellNum[2];
        data.sellNum4 = sellNum[3];
        data.sellNum5 = sellNum[4];
        data.buyPrice1 = buyPrice[0];
        data.buyPrice2 = buyPrice[1];
        data.buyPrice3 = buyPrice[2];
        data.buyPrice4 = buyPrice[3];
        data.buyPrice5 = buyPrice[4];
        data.buyNum1 = buyNum[0];
        data.buyNum2 = buyNum[1];
        data.buyNum3 = buyNum[2];
        data.buyNum4 = buyNum[3];
        data.buyNum5 = buyNum[4];
        return data;
    }

    /**
     * Reads five ints in a row, level one first.
     */
    private static int[] readFive(ByteStreamReader reader) {
        int[] values = new int[5];
        for (int i = 0; i < 5; i++) {
            values[i] = reader.readInt();
        }
        return values;
    }
}
