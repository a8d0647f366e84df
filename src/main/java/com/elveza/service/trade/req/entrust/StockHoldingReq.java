/*
 * Builds a holdings query from market, trade type and an int position. buildPacket writes the
 * header, a blank field, market, trade type and position in that order, sets the total length,
 * then calls afterWrite; getRequestInfo reports the same three values.
 */
package com.elveza.service.trade.req.entrust;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

public class StockHoldingReq extends AbstractTradeReq {
    private String market;
    private int position;
    private String tradeType;

    public StockHoldingReq(short command, String market, String mWtlb, int position) {
        this.requestCode = command;
        this.market = market;
        this.tradeType = mWtlb;
        this.position = position;
    }

    @Override
    public BinaryWriter buildPacket() {
        // BinaryWriter is given the literal 301 rather than requestCode, so the command passed in
        // sets only requestCode.
        BinaryWriter writer = new BinaryWriter(301);
        try {
            byte[] part2 = TradeRule.fillBytes(10, "");
            byte[] part3 = TradeRule.fillBytes(4, this.market);
            byte[] part4 = TradeRule.fillBytes(32, this.tradeType);
            writer.writeBytes(getHeader());
            writer.writeBytes(part2);
            writer.writeBytes(part3);
            writer.writeBytes(part4);
            // position is the last field, written as a binary int.
            writer.writeInt(this.position);
            setLength(writer.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e) {
            // If encoding fails the stack trace is printed and the writer is returned without
            // setLength or afterWrite.
            e.printStackTrace();
        }
        return writer;
    }

    @Override
    public String getRequestInfo() {
        return super.getRequestInfo() + ",market= " + this.market + ",dwc= " + this.tradeType + ",position= " + this.position;
    }
}
