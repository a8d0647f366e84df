/*
 * Builds the request-304 packet: header, a 10-byte block from an empty string, 32-byte
 * securityCode, 4-byte market, 32-byte dwcCode, qqhsCount as an int, six 32-byte reserved blocks
 * and the trailer. It then records the size through setLength before afterWrite.
 */
package com.elveza.service.trade.req.entrust;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

public class StockInfoRequest extends AbstractTradeReq {
    /**
     * These fields are public and read at build time, so changes after construction reach the
     * packet.
     */
    public String securityCode;
    public String market;
    public String dwcCode;
    public int qqhsCount;

    public StockInfoRequest(String securityCode, String market, String dwcCode, int qqhsCount) {
        this.securityCode = securityCode;
        this.market = market;
        this.dwcCode = dwcCode;
        this.qqhsCount = qqhsCount;
        this.requestCode = 304;
    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter bw = new BinaryWriter(requestCode);
        try {
            byte[] securityCode = TradeRule.fillBytes(32, this.securityCode);
            byte[] market = TradeRule.fillBytes(4, this.market);
            byte[] dwcCode = TradeRule.fillBytes(32, this.dwcCode);
            byte[] keep = TradeRule.fillBytes(10, "");
            byte[] keep32 = TradeRule.fillBytes(32, "");// 预留x6

            bw.writeBytes(getHeader());
            bw.writeBytes(keep);
            bw.writeBytes(securityCode);
            bw.writeBytes(market);
            bw.writeBytes(dwcCode);
            bw.writeInt(this.qqhsCount);
            // One keep32 array is written six times, so all six reserved blocks carry identical
            // bytes.
            bw.writeBytes(keep32);
            bw.writeBytes(keep32);
            bw.writeBytes(keep32);
            bw.writeBytes(keep32);
            bw.writeBytes(keep32);
            bw.writeBytes(keep32);
            // With the stated widths the body before the trailer is 10 + 32 + 4 + 32 + 4 + 6×32 =
            // 274 bytes.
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
        return super.getRequestInfo() + ",mZqdm= " + securityCode + ",mMarket4= " + market + ",mDwc= " + dwcCode + ",mQqhs= " + qqhsCount;
    }

}
