/*
 * Builds the request-2013 packet for a history deals query from thirteen caller-supplied values.
 * The constructor only stores them. buildPacket turns the strings into fixed-size fields with
 * TradeRule.fillBytes, writes them after the header in wire order and ends with the two ints. It
 * then records the total byte count through setLength and calls afterWrite.
 */
package com.elveza.service.trade.req.entrust;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

public class HistoryDealsRequest extends AbstractTradeReq {
    private String startDate;
    private String endDate;
    private String dwcCode;
    private int startIndex;
    private int qqhsCount;
    private String market;
    private String businessType;
    private String extraCode1;
    private String extraCode2;
    private String extraCode3;
    private String extraCode4;
    private String extraCode5;
    private String extraCode6;

    public HistoryDealsRequest(String startDate, String endDate, String dwcCode, int startIndex, int qqhsCount,
                               String market, String businessType, String extraCode1, String extraCode2, String extraCode3, String extraCode4,
                               String extraCode5, String extraCode6) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.dwcCode = dwcCode;
        this.startIndex = startIndex;
        this.qqhsCount = qqhsCount;
        this.market = market;
        this.businessType = businessType;
        this.extraCode1 = extraCode1;
        this.extraCode2 = extraCode2;
        this.extraCode3 = extraCode3;
        this.extraCode4 = extraCode4;
        this.extraCode5 = extraCode5;
        this.extraCode6 = extraCode6;
        this.requestCode = 2013;
    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter bw = new BinaryWriter(requestCode);
        try {
            // 包体部分
            byte[] keep = TradeRule.fillBytes(10, "");
            byte[] startDate = TradeRule.fillBytes(32, this.startDate);
            byte[] endDate = TradeRule.fillBytes(32, this.endDate);
            byte[] market = TradeRule.fillBytes(32, this.market);
            byte[] businessType = TradeRule.fillBytes(4, this.businessType); // 买卖类别的长度确定为4
            byte[] extraCode1 = TradeRule.fillBytes(32, this.extraCode1);
            byte[] extraCode2 = TradeRule.fillBytes(32, this.extraCode2);
            byte[] extraCode5 = TradeRule.fillBytes(32, this.extraCode5);
            byte[] extraCode3 = TradeRule.fillBytes(32, this.extraCode3);
            byte[] extraCode6 = TradeRule.fillBytes(32, this.extraCode6);
            byte[] extraCode4 = TradeRule.fillBytes(32, this.extraCode4);
            byte[] dwcCode = TradeRule.fillBytes(32, this.dwcCode);

            // The numbered extra codes are not written in numeric order: extraCode5 follows
            // extraCode2, and extraCode6 follows extraCode3. Moving any write shifts the offset of
            // every later field.
            bw.writeBytes(getHeader());
            bw.writeBytes(keep);
            bw.writeBytes(startDate);
            bw.writeBytes(endDate);
            bw.writeBytes(market);
            bw.writeBytes(businessType);
            bw.writeBytes(extraCode1);
            bw.writeBytes(extraCode2);
            bw.writeBytes(extraCode5);
            bw.writeBytes(extraCode3);
            bw.writeBytes(extraCode6);
            bw.writeBytes(extraCode4);
            bw.writeBytes(dwcCode);
            // startIndex and qqhsCount follow dwcCode as two ints. Taking each fillBytes call at
            // its stated width, the body after the header is 10 + 10×32 + 4 + 2×4 = 342 bytes.
            bw.writeInt(startIndex);
            bw.writeInt(qqhsCount);

            // The recorded length is that of the whole buffer, header included.
            setLength(bw.toByteArray().length);
            afterWrite();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bw;
    }

    @Override
    public String getRequestInfo() {
        // Only the dates, dwcCode and qqhsCount appear in the log string; the other fields are
        // left out.
        return super.getRequestInfo() + ",mStartDate= " + startDate + ",mEndDate= " + endDate + ",mDwc= " + dwcCode + ",mQqhs= " + qqhsCount;
    }
}
