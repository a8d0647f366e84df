/*
 * Builds the request-305 security code packet: header, a 10-byte block from an empty string, the
 * 32-byte securityCode, the 4-byte market field and the trailer. It then stores the buffer size
 * with setLength and calls afterWrite.
 */
package com.elveza.service.trade.req.entrust;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

public class StockCodeRequest extends AbstractTradeReq {
    private final String className = getClass().getSimpleName();

    /**
     * These fields are public and read when buildPacket runs, so values set after construction go
     * into the packet.
     */
    public String securityCode;
    public String market;

    public StockCodeRequest(String securityCode, String market) {
        this.securityCode = securityCode;
        this.market = market;
        this.requestCode = 305;

    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter bw = new BinaryWriter(requestCode);
        try {
            byte[] keep = TradeRule.fillBytes(10, "");
            byte[] securityCode = TradeRule.fillBytes(32, this.securityCode);
            byte[] market = TradeRule.fillBytes(4, this.market);

            bw.writeBytes(getHeader());
            bw.writeBytes(keep);
            bw.writeBytes(securityCode);
            bw.writeBytes(market);
            // With the stated widths the body between header and trailer is 10 + 32 + 4 = 46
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
        return super.getRequestInfo() + ",mZqdm= " + securityCode + ",mMarket4= " + market;
    }
}
