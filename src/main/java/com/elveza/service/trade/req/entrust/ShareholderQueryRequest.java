/*
 * Builds the request-307 shareholder query packet. After the header come a 10-byte block from an
 * empty string, the two dates and dwcCode, then qqhsCount as an int. Market, security code,
 * shareholder code and five extra codes follow, then the trailer. Strings are encoded by
 * TradeRule.fillBytes at fixed widths, and the total buffer size is passed to setLength before
 * afterWrite runs.
 */
package com.elveza.service.trade.req.entrust;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

public class ShareholderQueryRequest extends AbstractTradeReq {
    private String startDate;
    private String endDate;
    private String dwcCode;
    private int qqhsCount;
    private String market;
    private String securityCode;
    private String shareholderCode;
    private String extraCode1;
    private String extraCode2;
    private String extraCode3;
    private String extraCode4;
    private String extraCode5;

    public ShareholderQueryRequest(String startDate, String endDate, String dwcCode, int qqhsCount, String market,
                                   String securityCode, String shareholderCode, String extraCode1, String extraCode2, String extraCode3,
                                   String extraCode4, String extraCode5) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.dwcCode = dwcCode;
        this.qqhsCount = qqhsCount;
        this.requestCode = 307;

        this.market = market;
        this.securityCode = securityCode;
        this.shareholderCode = shareholderCode;
        this.extraCode1 = extraCode1;
        this.extraCode2 = extraCode2;
        this.extraCode3 = extraCode3;
        this.extraCode4 = extraCode4;
        this.extraCode5 = extraCode5;
    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter bw = new BinaryWriter(requestCode);
        try {
            byte[] keep = TradeRule.fillBytes(10, "");
            byte[] startDate = TradeRule.fillBytes(32, this.startDate);
            byte[] endDate = TradeRule.fillBytes(32, this.endDate);
            byte[] dwcCode = TradeRule.fillBytes(32, this.dwcCode);
            byte[] market = TradeRule.fillBytes(32, this.market);
            byte[] securityCode = TradeRule.fillBytes(32, this.securityCode);
            byte[] shareholderCode = TradeRule.fillBytes(32, this.shareholderCode);
            byte[] extraCode1 = TradeRule.fillBytes(32, this.extraCode1);
            byte[] extraCode2 = TradeRule.fillBytes(32, this.extraCode2);
            byte[] extraCode3 = TradeRule.fillBytes(32, this.extraCode3);
            byte[] extraCode4 = TradeRule.fillBytes(32, this.extraCode4);
            // extraCode5 is the only 4-byte field; every other string here is 32 bytes.
            byte[] extraCode5 = TradeRule.fillBytes(4, this.extraCode5);

            bw.writeBytes(getHeader());
            bw.writeBytes(keep);
            bw.writeBytes(startDate);
            bw.writeBytes(endDate);
            bw.writeBytes(dwcCode);
            // qqhsCount is written between dwcCode and market, which shifts market and every field
            // after it by 4 bytes.
            bw.writeInt(this.qqhsCount);
            bw.writeBytes(market);
            bw.writeBytes(securityCode);
            bw.writeBytes(shareholderCode);
            bw.writeBytes(extraCode1);
            bw.writeBytes(extraCode2);
            bw.writeBytes(extraCode3);
            bw.writeBytes(extraCode4);
            // With the stated widths the body between header and trailer is 10 + 10×32 + 4 + 4 =
            // 338 bytes.
            bw.writeBytes(extraCode5);
            // The trailer closes the packet and is counted in the length set below.
            bw.writeBytes(getTrailer());

            setLength(bw.toByteArray().length);
            afterWrite();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bw;
    }

    @Override
    public String getRequestInfo() {
        // Only the dates, dwcCode and qqhsCount are logged, not the market or codes.
        return super.getRequestInfo() + ",mStartDate= " + startDate + ",mEndDate= " + endDate + ",mDwc= " + dwcCode + ",mQqhs= " + qqhsCount;
    }
}
