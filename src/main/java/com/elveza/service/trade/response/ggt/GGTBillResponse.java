/*
 * Turns the binary 5015 answer into GGTBill rows: parse reads the header, then a count and each
 * bill field by field through text, and getDataList returns the list. The reader's position is the
 * only state shared between reads, so the field reads must stay in wire order.
 */
package com.elveza.service.trade.response.ggt;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.bean.ggt.GGTBill;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response.TradeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the 港股通 bill query (5015): the header, then a count and that many bills whose
 * fields are as wide as GGTBill's names say (business text, code and name 17, holder 33, the
 * amounts 32, the position 33), read only on success.
 */
public class GGTBillResponse extends TradeResponse {
    private ArrayList<GGTBill> bills;

    public GGTBillResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        try {
            parseHeader(reader);
            // Built before the success check, so after parse a failed answer gives an empty list
            // instead of null.
            bills = new ArrayList<GGTBill>();
            if (isSuccess()) {
                int count = reader.readInt();
                for (int i = 0; i < count; i++) {
                    GGTBill b = new GGTBill();
                    // Each bill takes 3×17 + 33 + 15×32 + 33 = 597 bytes; changing one width or
                    // the order shifts every later field and bill.
                    b.mYwsm17 = text(reader, 17);
                    b.mZqdm17 = text(reader, 17);
                    b.mZqmc17 = text(reader, 17);
                    b.mGddm33 = text(reader, 33);
                    b.mJsrq32 = text(reader, 32);
                    b.mCjsj32 = text(reader, 32);
                    b.mWtjg32 = text(reader, 32);
                    b.mWtsl32 = text(reader, 32);
                    b.mCjjg32 = text(reader, 32);
                    b.mCjsl32 = text(reader, 32);
                    b.mCjje32 = text(reader, 32);
                    b.mJshl32 = text(reader, 32);
                    b.mYhs32 = text(reader, 32);
                    b.mJyf32 = text(reader, 32);
                    b.mJsf32 = text(reader, 32);
                    b.mGfjsf32 = text(reader, 32);
                    b.mZgf32 = text(reader, 32);
                    b.mBzsxf32 = text(reader, 32);
                    b.mQtf32 = text(reader, 32);
                    b.mDwc33 = text(reader, 33);
                    bills.add(b);
                }
            }
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads exactly width bytes and converts them with TradeRule.toGbkString; String.trim then
     * removes characters up to U+0020, such as spaces and NULs, from both ends.
     */
    private static String text(BinaryReader reader, int width) throws java.io.UnsupportedEncodingException {
        return TradeRule.toGbkString(reader.readFixedBytes(width)).trim();
    }

    @Override
    public List<GGTBill> getDataList() {
        return bills;
    }
}
