/*
 * Decodes the 5017 answer into GGTUnsettledDetail rows: after the header, a success brings a count
 * and then eighteen fixed-width text fields per row, read in wire order through text; getDataList
 * returns the list. Because every read advances the same reader, the read order must match the
 * sender's layout.
 */
package com.elveza.service.trade.response.ggt;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.bean.ggt.GGTUnsettledDetail;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response.TradeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the 港股通 unsettled details query (5017): the header, then a count and that many rows
 * whose fields are as wide as GGTUnsettledDetail's names say (code and name 9, the amounts 32, the
 * remark 129, the position 33), read only on success.
 */
public class GGTUnsettledDetailResponse extends TradeResponse {
    private ArrayList<GGTUnsettledDetail> details;

    public GGTUnsettledDetailResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        try {
            parseHeader(reader);
            // Allocated before the success check, so a failed answer leaves an empty list.
            details = new ArrayList<GGTUnsettledDetail>();
            if (isSuccess()) {
                int count = reader.readInt();
                for (int i = 0; i < count; i++) {
                    GGTUnsettledDetail d = new GGTUnsettledDetail();
                    // Each row is 9 + 9 + 14×32 + 129 + 33 = 628 bytes, so a count of 2 reads 1256
                    // bytes after the count.
                    d.mZqdm9 = text(reader, 9);
                    d.mZqmc9 = text(reader, 9);
                    d.mCjrq32 = text(reader, 32);
                    d.mCjsj32 = text(reader, 32);
                    d.mWtjg32 = text(reader, 32);
                    d.mWtsl32 = text(reader, 32);
                    d.mCjjg32 = text(reader, 32);
                    d.mCjsl32 = text(reader, 32);
                    d.mCjje32 = text(reader, 32);
                    d.mJshl32 = text(reader, 32);
                    d.mYhs32 = text(reader, 32);
                    d.mJygf32 = text(reader, 32);
                    d.mJsf32 = text(reader, 32);
                    d.mJsxf32 = text(reader, 32);
                    d.mZgf32 = text(reader, 32);
                    d.mQsf32 = text(reader, 32);
                    // The 129-byte remark is trimmed like every other field, so its padding does
                    // not reach the bean.
                    d.mRemark129 = text(reader, 129);
                    d.mDwc33 = text(reader, 33);
                    details.add(d);
                }
            }
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads width bytes, converts them with TradeRule.toGbkString and trims both ends.
     */
    private static String text(BinaryReader reader, int width) throws java.io.UnsupportedEncodingException {
        return TradeRule.toGbkString(reader.readFixedBytes(width)).trim();
    }

    @Override
    public List<GGTUnsettledDetail> getDataList() {
        return details;
    }
}
