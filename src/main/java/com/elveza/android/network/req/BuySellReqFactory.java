package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/** The five price levels of a stock ({@link EntrustQuotePackets#DEPTH}: code, push mode as flag). */
public class BuySellReqFactory {

    public static BaseRequest createBuySellRequest(short screenId, byte pushMode, String code) {
        PacketWriter writer = new PacketWriter(EntrustQuotePackets.DEPTH);
        writer.writeString(code == null ? "" : code);
        writer.writeByte(pushMode);
        return new DataRequest(writer);
    }

    /** The five levels with the level-2 flag (sameType: the same kind of stock as the last asked). */
    public static BaseRequest createLevel2(short screenId, byte pushMode, String code, boolean sameType) {
        return createBuySellRequest(screenId, pushMode, code);
    }

    /** The five levels of a stock-index future. */
    public static BaseRequest createGZQH(short screenId, byte pushMode, String code) {
        return createBuySellRequest(screenId, pushMode, code);
    }

    /** The five levels of a board. */
    public static BaseRequest createBk(short screenId, byte pushMode, String code) {
        return createBuySellRequest(screenId, pushMode, code);
    }
}
