/*
 * Builds the outer-market quote request on packet 5501, the number OuterPositionRequest also uses,
 * with only the code in its body, wrapped as a DataRequest.
 */
package com.elveza.android.network.req.outer;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/** The quote of an outer-market stock ({@link #OUTER_QUOTE}): code. */
public class OuterQuoteRequest {

    public static final int OUTER_QUOTE = 5501;

    public static BaseRequest create(String code) {
        PacketWriter writer = new PacketWriter(OUTER_QUOTE);
        // A null code is written as an empty text.
        writer.writeString(code == null ? "" : code);
        return new DataRequest(writer);
    }
}
