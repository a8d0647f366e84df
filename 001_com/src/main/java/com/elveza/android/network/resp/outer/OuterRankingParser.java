package com.elveza.android.network.resp.outer;

import android.content.Context;

import com.elveza.android.network.bean.OuterRankingResponse;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.outer.OuterRankingRequestFactory;
import com.elveza.stock.stocktable.bean.outer.OuterRankingInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The answer of {@link OuterRankingRequestFactory#createRanking}: rows of the whole list (2), rows
 * sent (2), per row code and name (texts), price scale and display decimals (1 each), then 4-byte
 * numbers: price, rate (0.01 %), change, volume, value (10 000s), high, low, open, PE (thousandths),
 * total and floating market value (10 000s), exchange rate (ten-thousandths).
 */
public class OuterRankingParser {

    /**
     * Null when the answer holds no list. The row code is the market then "|" and the code; a row
     * whose price differs from its entry in lastPrices (or has none) is marked changed.
     */
    public static OuterRankingResponse parse(PacketResponse response, Map<String, Integer> lastPrices, String market,
            Context context) {
        byte[] payload = response == null ? null : response.getPayload(OuterRankingRequestFactory.RANKING);
        if (payload == null) {
            return null;
        }
        ByteStreamReader reader = new ByteStreamReader(payload);
        int total = reader.readUnsignedShort();
        int rows = reader.readUnsignedShort();
        List<OuterRankingInfo> list = new ArrayList<OuterRankingInfo>();
        for (int r = 0; r < rows; r++) {
            String code = market + "|" + reader.readUtf8String();
            String name = reader.readUtf8String();
            int scale = reader.readByte();
            int decimals = reader.readByte();
            int price = reader.readInt();
            int rate = reader.readInt();
            int change = reader.readInt();
            int volume = reader.readInt();
            long amount = reader.readInt() * 10000L;
            int high = reader.readInt();
            int low = reader.readInt();
            int open = reader.readInt();
            int pe = reader.readInt();
            long totalValue = reader.readInt() * 10000L;
            long floating = reader.readInt() * 10000L;
            int exchangeRate = reader.readInt();
            list.add(new OuterRankingInfo(code, name, price, lastPrices == null ? null : lastPrices.get(code), rate,
                    change, volume, amount, high, low, open, pe, totalValue, floating, exchangeRate, scale, decimals));
        }
        return new OuterRankingResponse(list, total);
    }

    /** count pages of an outer ranking answer: the page parse reads first, empty pages for the rest. */
    public static OuterRankingResponse[] parse(PacketResponse response, int count, Map<String, Integer> lastPrices) {
        OuterRankingResponse[] pages = new OuterRankingResponse[count];
        for (int i = 0; i < count; i++) {
            OuterRankingResponse page = i == 0 ? parse(response, lastPrices, "116", null) : null;
            pages[i] = page != null ? page
                    : new OuterRankingResponse(new java.util.ArrayList<OuterRankingInfo>(), 0);
        }
        return pages;
    }
}
