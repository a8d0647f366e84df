/*
 * Builds the request-2010 packet for a history entrust query from fifteen caller-supplied values.
 * The constructor stores them. buildPacket encodes each string at a fixed width with
 * TradeRule.fillBytes and writes the fields after the header, with pageIndex and qqhsCount as
 * trailing ints. The full buffer size then goes to setLength, followed by afterWrite.
 */
package com.elveza.service.trade.req.entrust;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

public class HistoryEntrustRequest extends AbstractTradeReq {
    private String startDate;
    private String endDate;
    private String dwcCode;
    private int pageIndex;
    private int qqhsCount;
    private String marketCode;
    private String businessType;
    private String extraCode1;
    private String extraCode2;
    private String extraCode3;
    private String extraCode4;
    /**
     * These four extra codes are public, unlike the rest, so they can be reassigned after
     * construction. buildPacket reads them when it runs, so such a change reaches the packet.
     */
    public String extraCode5;
    public String extraCode6;
    public String extraCode7;
    public String extraCode8;

    public HistoryEntrustRequest(String startDate, String endDate, String dwcCode, int pageIndex, int qqhsCount,
                                 String marketCode, String businessType, String extraCode1, String extraCode2, String extraCode3, String extraCode4,
                                 String extraCode5, String extraCode6, String extraCode7, String extraCode8) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.dwcCode = dwcCode;
        this.pageIndex = pageIndex;
        this.qqhsCount = qqhsCount;
        this.marketCode = marketCode;
        this.businessType = businessType;
        this.extraCode1 = extraCode1;
        this.extraCode2 = extraCode2;
        this.extraCode3 = extraCode3;
        this.extraCode4 = extraCode4;
        this.extraCode5 = extraCode5;
        this.extraCode6 = extraCode6;
        this.extraCode7 = extraCode7;
        this.extraCode8 = extraCode8;

        this.requestCode = 2010;
    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter working = new BinaryWriter(requestCode);
        try {
            // 包体部分
            byte[] keep = TradeRule.fillBytes(10, "");
            byte[] startDateBytes = TradeRule.fillBytes(32, this.startDate);
            byte[] endDateBytes = TradeRule.fillBytes(32, this.endDate);
            byte[] marketCodeBytes = TradeRule.fillBytes(32, this.marketCode);
            byte[] businessTypeBytes = TradeRule.fillBytes(4, this.businessType); // 买卖类别的长度确定为4
            byte[] extraCode1Bytes = TradeRule.fillBytes(32, this.extraCode1);
            byte[] extraCode2Bytes = TradeRule.fillBytes(32, this.extraCode2);
            byte[] extraCode5Bytes = TradeRule.fillBytes(32, this.extraCode5);
            byte[] extraCode6Bytes = TradeRule.fillBytes(32, this.extraCode6);
            byte[] extraCode3Bytes = TradeRule.fillBytes(32, this.extraCode3);
            byte[] extraCode7Bytes = TradeRule.fillBytes(32, this.extraCode7);
            byte[] extraCode8Bytes = TradeRule.fillBytes(32, this.extraCode8);
            // extraCode4 is encoded 4 bytes wide here, unlike the 32-byte extra codes around it.
            byte[] extraCode4Bytes = TradeRule.fillBytes(4, this.extraCode4);
            byte[] dwcCodeBytes = TradeRule.fillBytes(32, this.dwcCode);

            // The extra codes go out in the order 1, 2, 5, 6, 3, 7, 8, 4. Each write fixes the
            // offset of every field after it, so reordering changes the layout.
            working.writeBytes(getHeader());
            working.writeBytes(keep);
            working.writeBytes(startDateBytes);
            working.writeBytes(endDateBytes);
            working.writeBytes(marketCodeBytes);
            working.writeBytes(businessTypeBytes);
            working.writeBytes(extraCode1Bytes);
            working.writeBytes(extraCode2Bytes);
            working.writeBytes(extraCode5Bytes);
            working.writeBytes(extraCode6Bytes);
            working.writeBytes(extraCode3Bytes);
            working.writeBytes(extraCode7Bytes);
            working.writeBytes(extraCode8Bytes);
            working.writeBytes(extraCode4Bytes);
            working.writeBytes(dwcCodeBytes);
            // pageIndex and qqhsCount close the packet as two ints. Taking fillBytes at its stated
            // widths, the body after the header is 10 + 11×32 + 2×4 + 2×4 = 378 bytes.
            working.writeInt(this.pageIndex);
            working.writeInt(this.qqhsCount);

            setLength(working.toByteArray().length);
            afterWrite();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return working;
    }

    @Override
    public String getRequestInfo() {
        // Only the dates, dwcCode and qqhsCount are logged, not the market, type or extra codes.
        return super.getRequestInfo() + ",mStartDate= " + startDate + ",mEndDate= " + endDate + ",mDwc= " + dwcCode + ",mQqhs= " + qqhsCount;
    }
}
