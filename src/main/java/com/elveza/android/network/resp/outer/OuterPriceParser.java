package com.elveza.android.network.resp.outer;

import com.elveza.android.network.bean.PriceDetailData;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.outer.OuterQuoteRequest;

/**
 * The latest deals in the quote of an outer-market stock ({@link OuterQuoteRequest#OUTER_QUOTE}):
 * deal count (2), then per deal time HHmmss (4), price (4), volume (4); each row coloured by its
 * price against the previous close. Null when the response holds none.
 */
public class OuterPriceParser {

    public static PriceDetailData parse(PacketResponse response, int closePrice) {
        byte[] payload = response == null ? null : response.getPayload(OuterQuoteRequest.OUTER_QUOTE);
        if (payload == null) {
            return null;
        }
        ByteStreamReader reader = new ByteStreamReader(payload);
        int count = reader.readUnsignedShort();
        PriceDetailData data = new PriceDetailData();
        data.details = new int[count][3];
        data.colors = new int[count][3];
        for (int i = 0; i < count; i++) {
            data.details[i][0] = reader.readInt();
            data.details[i][1] = reader.readInt();
            data.details[i][2] = reader.readInt();
            data.colors[i][1] = Integer.signum(data.details[i][1] - closePrice);
        }
        return data;
    }
}
