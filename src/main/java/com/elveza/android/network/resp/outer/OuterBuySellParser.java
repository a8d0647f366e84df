package com.elveza.android.network.resp.outer;

import com.elveza.android.network.bean.BuySellItem;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.EntrustQuotePackets;
import com.elveza.android.network.req.outer.MinuteBuySellReq;
import com.elveza.android.network.resp.BuySellDataParser;

import java.util.List;

/**
 * The five levels of an outer-market stock ({@link MinuteBuySellReq#OUTER_FIELDS}), in the layout
 * of the five-levels packet, as rows of the minute page's list (see
 * {@link BuySellDataParser#parseList}); leaves the list as it is when the response holds none.
 */
public class OuterBuySellParser {

    public static void parse(PacketResponse response, short screenId, List<BuySellItem> list) {
        byte[] payload = response == null ? null : response.getPayload(MinuteBuySellReq.OUTER_FIELDS);
        if (payload == null) {
            return;
        }
        PacketResponse copy = new PacketResponse();
        copy.put(EntrustQuotePackets.DEPTH, payload);
        BuySellDataParser.parseList(copy, screenId, list);
    }
}
