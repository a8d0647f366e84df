/*
 * Builds the request-308 position query packet. After the header come a 10-byte block from an
 * empty string, the two dates and dwcCode, then qqhsCount as an int. Shareholder code, market,
 * security code and three extra codes follow, and finally the trailer. Every string field is
 * encoded at 32 bytes by TradeRule.fillBytes, and the buffer size goes to setLength before
 * afterWrite.
 */
package com.elveza.service.trade.req.entrust;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

public class PositionQueryRequest extends AbstractTradeReq {
    private String startDate;
    private String endDate;
    private String dwcCode;
    private int qqhsCount;
    private String shareholderCode;
    private String market;
    private String securityCode;
    private String extraCode1;
    private String extraCode2;
    private String extraCode3;

    public PositionQueryRequest(String startDate, String endDate, String dwcCode, int qqhsCount,
                                String shareholderCode, String market, String securityCode, String extraCode1, String extraCode2,
                                String extraCode3) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.dwcCode = dwcCode;
        this.qqhsCount = qqhsCount;
        this.requestCode = 308;
        this.shareholderCode = shareholderCode;
        this.market = market;
        this.securityCode = securityCode;
        this.extraCode1 = extraCode1;
        this.extraCode2 = extraCode2;
        this.extraCode3 = extraCode3;
    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter bw = new BinaryWriter(requestCode);
        try {
            byte[] keep = TradeRule.fillBytes(10, "");
            byte[] startDate = TradeRule.fillBytes(32, this.startDate);
            byte[] endDate = TradeRule.fillBytes(32, this.endDate);
            byte[] dwcCode = TradeRule.fillBytes(32, this.dwcCode);
            byte[] shareholderCode = TradeRule.fillBytes(32, this.shareholderCode);
            // market is 32 bytes wide in this request, not the 4 bytes used by StockCodeRequest
            // and PlaceOrderRequest.
            byte[] market = TradeRule.fillBytes(32, this.market);
            byte[] securityCode = TradeRule.fillBytes(32, this.securityCode);
            byte[] extraCode1 = TradeRule.fillBytes(32, this.extraCode1);
            byte[] extraCode2 = TradeRule.fillBytes(32, this.extraCode2);
            byte[] extraCode3 = TradeRule.fillBytes(32, this.extraCode3);

            bw.writeBytes(getHeader());
            bw.writeBytes(keep);
            bw.writeBytes(startDate);
            bw.writeBytes(endDate);
            bw.writeBytes(dwcCode);
            // qqhsCount sits mid-packet, between dwcCode and the shareholder code, so every later
            // field starts 4 bytes past a 32-byte boundary.
            bw.writeInt(qqhsCount);
            bw.writeBytes(shareholderCode);
            bw.writeBytes(market);
            bw.writeBytes(securityCode);
            bw.writeBytes(extraCode1);
            bw.writeBytes(extraCode2);
            bw.writeBytes(extraCode3);
            // With the stated widths the body between header and trailer is 10 + 9×32 + 4 = 302
            // bytes.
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
        // Only the dates, dwcCode and qqhsCount are logged.
        return super.getRequestInfo() + ",mStartDate= " + startDate + ",mEndDate= " + endDate + ",mDwc= " + dwcCode + ",mQqhs= " + qqhsCount;
    }
}
