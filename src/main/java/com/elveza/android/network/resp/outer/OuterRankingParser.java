package com.elveza.android.network.resp.outer;

import android.content.Context;

import com.elveza.android.network.bean.OuterRankingResponse;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.outer.OuterRankingRequestFactory;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.stock.stocktable.bean.AHPremiumInfo;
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
        return readPage(new ByteStreamReader(payload), lastPrices, market);
    }

    /**
     * One page from the reader (the layout above). Each row is also kept as the H side of an AH
     * pair in the page's AH map under its code without the market: its price in yuan at the row's
     * exchange rate (the premium compares it with the A price), its price and previous close as shown.
     */
    private static OuterRankingResponse readPage(ByteStreamReader reader, Map<String, Integer> lastPrices,
            String market) {
        int total = reader.readUnsignedShort();
        int rows = reader.readUnsignedShort();
        List<OuterRankingInfo> list = new ArrayList<OuterRankingInfo>();
        java.util.Map<String, AHPremiumInfo> hSides = new java.util.HashMap<String, AHPremiumInfo>();
        for (int r = 0; r < rows; r++) {
            String bare = reader.readUtf8String();
            String code = market + "|" + bare;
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
            AHPremiumInfo hSide = new AHPremiumInfo(0, price / Math.pow(10, scale) * exchangeRate / 10000, 0);
            hSide.setHk(code, name, NumberFormatUtil.formatScaledRoundedLong(price, scale, decimals),
                    NumberFormatUtil.formatScaledRoundedLong(price - change, scale, decimals));
            hSides.put(bare, hSide);
        }
        OuterRankingResponse page = new OuterRankingResponse(list, total);
        page.getAHPremiumMap().putAll(hSides);
        return page;
    }

    /**
     * count pages of an outer ranking answer whose parts (sent as one group) were joined into one
     * payload, in the order they were asked (market 116); a page the payload lacks (or cannot be
     * read) is empty.
     */
    public static OuterRankingResponse[] parse(PacketResponse response, int count, Map<String, Integer> lastPrices) {
        byte[] payload = response == null ? null : response.getPayload(OuterRankingRequestFactory.RANKING);
        ByteStreamReader reader = payload == null ? null : new ByteStreamReader(payload);
        OuterRankingResponse[] pages = new OuterRankingResponse[count];
        for (int i = 0; i < count; i++) {
            OuterRankingResponse page = null;
            if (reader != null && reader.available() > 0) {
                try {
                    page = readPage(reader, lastPrices, "116");
                } catch (RuntimeException e) {
                    reader = null; // the rest of the payload cannot be told apart any more
                }
            }
            pages[i] = page != null ? page : new OuterRankingResponse(new ArrayList<OuterRankingInfo>(), 0);
        }
        return pages;
    }
}
