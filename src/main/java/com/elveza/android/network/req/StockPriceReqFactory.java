/*
 * Builds the stock price request of packet 5040: a PacketWriter for that packet takes the code,
 * then a one-byte flag, and is wrapped as a DataRequest.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/** The price of a stock ({@link #PRICE}, {@link EntrustQuotePackets#PRICE}): code, flag (1, 0). */
public class StockPriceReqFactory {

    public static final int PRICE = 5040;

    public static BaseRequest create(String code) {
        PacketWriter writer = new PacketWriter(PRICE);
        // A null code goes out as an empty text.
        writer.writeString(code == null ? "" : code);
        writer.writeByte(0);
        return new DataRequest(writer);
    }
}
