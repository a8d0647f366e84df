package com.elveza.service.trade.req.query;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * A query by money type under the caller's message id (405 the bank accounts): header, 10 blank
 * bytes, the money type (4 bytes), then the trailer.
 */
public class QueryRequest extends AbstractTradeReq {
    private String moneyType;

    public QueryRequest(short requestCode, String moneyType) {
        this.requestCode = requestCode;
        this.moneyType = moneyType;
    }

    public BinaryWriter build() {
        return buildPacket();
    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter bw = new BinaryWriter(requestCode);
        try {
            bw.writeBytes(getHeader());
            bw.writeBytes(TradeRule.fillBytes(10, ""));
            bw.writeBytes(TradeRule.fillBytes(4, moneyType));
            bw.writeBytes(getTrailer());
            setLength(bw.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bw;
    }
}
