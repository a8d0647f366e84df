/*
 * Builds request 601 from one stock code, using constant values for every other body field. The
 * body order is header, blank field, two fixed text fields, the int 10, then the stock code, and
 * the length is set once all of it is written.
 */
package com.elveza.service.trade.req.entrust;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

public class ExchangeQueryReq extends AbstractTradeReq {

    private String stockCode;

    public ExchangeQueryReq(String stock) {
        stockCode = stock;
        requestCode = 601;
    }

    @Override
    public BinaryWriter buildPacket() {
        // The code handed to BinaryWriter is the literal 601, the same value the constructor
        // stores in requestCode.
        BinaryWriter binaryWriter = new BinaryWriter(601);
        try {
            binaryWriter.writeBytes(getHeader());

            binaryWriter.writeBytes(TradeRule.fillBytes(10, ""));

            binaryWriter.writeBytes(TradeRule.fillBytes(32, "52"));

            byte[] f3 = TradeRule.fillBytes(32, "000710");

            // f3 and the stock field are built before either is written, and the int is written
            // between them.
            byte[] f4_zqdm = TradeRule.fillBytes(32, stockCode);

            binaryWriter.writeBytes(f3);

            binaryWriter.writeInt(10);

            binaryWriter.writeBytes(f4_zqdm);

            setLength(binaryWriter.toByteArray().length);

            afterWrite();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return binaryWriter;
    }

    @Override
    public String getRequestInfo() {
        return super.getRequestInfo();
    }
}
