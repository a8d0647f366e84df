/*
 * Decodes the 5002 answer into GGTDailyDeal rows: after parseHeader, a success reads a count and
 * then each deal as ten fixed-width text fields in wire order, and getDataList returns the list.
 */
package com.elveza.service.trade.response.ggt;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.bean.ggt.GGTDailyDeal;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response.TradeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the 港股通 daily deal query (5002): the header, then a count and that many deals
 * whose fields are as wide as GGTDailyDeal's names say, read only on success.
 */
public class GGTDailyDealResponse extends TradeResponse {
    private ArrayList<GGTDailyDeal> deals;

    public GGTDailyDealResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        try {
            parseHeader(reader);
            // Made before the success check, so a failed answer leaves an empty list, not null.
            deals = new ArrayList<GGTDailyDeal>();
            if (isSuccess()) {
                int count = reader.readInt();
                for (int i = 0; i < count; i++) {
                    GGTDailyDeal d = new GGTDailyDeal();
                    // Each deal is 4 + 9 + 9 + 16 + 5×32 + 33 = 231 bytes, so a count of 3
                    // consumes 693 bytes after the count.
                    d.mMarket4 = text(reader, 4);
                    d.mZqdm9 = text(reader, 9);
                    d.mZqmc9 = text(reader, 9);
                    d.mMmlb16 = text(reader, 16);
                    d.mJyrq32 = text(reader, 32);
                    d.mCjsj32 = text(reader, 32);
                    d.mCjjg32 = text(reader, 32);
                    d.mCjsl32 = text(reader, 32);
                    d.mCjje32 = text(reader, 32);
                    d.mDwc33 = text(reader, 33);
                    deals.add(d);
                }
            }
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads width bytes, converts them through TradeRule.toGbkString and trims spaces and NULs at
     * both ends.
     */
    private static String text(BinaryReader reader, int width) throws java.io.UnsupportedEncodingException {
        return TradeRule.toGbkString(reader.readFixedBytes(width)).trim();
    }

    @Override
    public List<GGTDailyDeal> getDataList() {
        return deals;
    }
}
