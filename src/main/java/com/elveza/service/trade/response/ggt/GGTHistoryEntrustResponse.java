/*
 * Decodes the 5001 answer into GGTHistoryEntrust rows: on success parse reads a count and then
 * each entrust as nine fixed-width text fields in wire order; getDataList returns the list.
 */
package com.elveza.service.trade.response.ggt;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.bean.ggt.GGTHistoryEntrust;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response.TradeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the 港股通 history entrust query (5001): the header, then a count and that many
 * entrusts whose fields are as wide as GGTHistoryEntrust's names say, read only on success.
 */
public class GGTHistoryEntrustResponse extends TradeResponse {
    private ArrayList<GGTHistoryEntrust> entrusts;

    public GGTHistoryEntrustResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        try {
            parseHeader(reader);
            // Created ahead of the success check, so a failed answer yields an empty list.
            entrusts = new ArrayList<GGTHistoryEntrust>();
            if (isSuccess()) {
                int count = reader.readInt();
                for (int i = 0; i < count; i++) {
                    GGTHistoryEntrust e = new GGTHistoryEntrust();
                    // As read here a record is 4 + 9 + 16 + 5×32 + 10 = 199 bytes, with the name
                    // following the market directly; any change to a width or to the order shifts
                    // all later fields.
                    e.mMarket4 = text(reader, 4);
                    e.mZqmc9 = text(reader, 9);
                    e.mMmlb16 = text(reader, 16);
                    e.mWtrq32 = text(reader, 32);
                    e.mWtjg32 = text(reader, 32);
                    e.mWtsl32 = text(reader, 32);
                    e.mCjjg32 = text(reader, 32);
                    e.mCjsl32 = text(reader, 32);
                    e.mWtzt10 = text(reader, 10);
                    entrusts.add(e);
                }
            }
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads width bytes, converts them with TradeRule.toGbkString and trims padding at both ends.
     */
    private static String text(BinaryReader reader, int width) throws java.io.UnsupportedEncodingException {
        return TradeRule.toGbkString(reader.readFixedBytes(width)).trim();
    }

    @Override
    public List<GGTHistoryEntrust> getDataList() {
        return entrusts;
    }
}
