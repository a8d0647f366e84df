/*
 * Reads the head of the price packet into a PriceInfo: code, name, decimals, latest price and
 * previous close. Any later bytes are left unread.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.PriceInfo;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.EntrustQuotePackets;

/** Reads the price packet ({@link EntrustQuotePackets#PRICE}) of a response; null when it holds none. */
public class PriceParser {

    public static PriceInfo parse(PacketResponse response, int marketType) {
        byte[] payload = response == null ? null : response.getPayload(EntrustQuotePackets.PRICE);
        if (payload == null) {
            return null;
        }
        // Fields are read in wire order, and the two strings come first, so their lengths decide
        // where the ints start.
        ByteStreamReader reader = new ByteStreamReader(payload);
        String code = reader.readUtf8String();
        String name = reader.readUtf8String();
        byte decimals = (byte) reader.readByte();
        int price = reader.readInt();
        int preClose = reader.readInt();
        // Price and previous close stay the wire's raw ints, with the decimals passed alongside
        // them.
        return new PriceInfo(code, name, decimals, price, preClose);
    }
}
