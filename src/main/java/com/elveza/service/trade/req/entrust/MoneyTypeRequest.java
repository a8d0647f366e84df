/*
 * Builds a packet holding the header, a 10-byte block from an empty string and the 4-byte
 * moneyType field. It then records the packet's size with setLength and runs afterWrite. The
 * request code is supplied by the caller as a short instead of being fixed in the constructor.
 */
package com.elveza.service.trade.req.entrust;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

public class MoneyTypeRequest extends AbstractTradeReq {

    public String moneyType;

    public MoneyTypeRequest(short requestCode, String moneyType) {
        this.requestCode = requestCode;
        this.moneyType = moneyType;
    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter bw = new BinaryWriter(2001);
        try {
            bw.writeBytes(getHeader());
            bw.writeBytes(TradeRule.fillBytes(10, ""));
            bw.writeBytes(TradeRule.fillBytes(4, moneyType));

            setLength(bw.toByteArray().length);
            afterWrite();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bw;
    }

    @Override
    public String getRequestInfo() {
        return super.getRequestInfo() + ",moneyType4=" + moneyType;
    }
}
