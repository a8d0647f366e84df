/*
 * Builds the request-306 stock query packet: header, a 10-byte block, 32-byte securityCode, a
 * 4-byte market slot and four 32-byte reserved blocks. The 32-byte dwcCode, qqhsCount as an int
 * and the trailer follow. The size then goes to setLength and afterWrite runs.
 */
package com.elveza.service.trade.req.entrust;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

public class StockQueryRequest extends AbstractTradeReq {
    public String securityCode;
    public String dwcCode;
    public int qqhsCount;

    public StockQueryRequest(String securityCode, String dwcCode, int qqhsCount) {
        this.securityCode = securityCode;
        this.dwcCode = dwcCode;
        this.qqhsCount = qqhsCount;
        this.requestCode = 306;
    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter bw = new BinaryWriter(requestCode);
        try {
            byte[] keep = TradeRule.fillBytes(10, "");
            byte[] securityCode = TradeRule.fillBytes(32, this.securityCode);
            // This request holds no market value; the 4-byte slot is filled from an empty string
            // so the later fields stay at their offsets.
            byte[] market = TradeRule.fillBytes(4, "");
            byte[] keep1 = TradeRule.fillBytes(32, ""); // 预留
            byte[] keep2 = TradeRule.fillBytes(32, ""); // 预留
            byte[] keep3 = TradeRule.fillBytes(32, ""); // 预留
            byte[] keep4 = TradeRule.fillBytes(32, ""); // 预留
            byte[] dwcCode = TradeRule.fillBytes(32, this.dwcCode);
            bw.writeBytes(getHeader());
            bw.writeBytes(keep);
            bw.writeBytes(securityCode);
            bw.writeBytes(market);
            bw.writeBytes(keep1);
            bw.writeBytes(keep2);
            bw.writeBytes(keep3);
            bw.writeBytes(keep4);
            bw.writeBytes(dwcCode);
            // With the stated widths the body between header and trailer is 10 + 32 + 4 + 4×32 +
            // 32 + 4 = 210 bytes.
            bw.writeInt(qqhsCount);
            bw.writeBytes(getTrailer());

            setLength(bw.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        return bw;
    }

    @Override
    public String getRequestInfo() {
        return super.getRequestInfo() + ",mZqdm= " + securityCode + ",mDwc= " + dwcCode + ",mQqhs= " + qqhsCount;
    }

}
