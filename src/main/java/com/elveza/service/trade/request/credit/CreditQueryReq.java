package com.elveza.service.trade.request.credit;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * A credit (融资融券) request of this project's own layout: the header, the blank branch (10),
 * then each field in the order given, a text in 32 bytes and a number as an int, then the login's
 * random code.
 */
public abstract class CreditQueryReq extends AbstractTradeReq {
    private final Object[] fields;

    protected CreditQueryReq(int requestCode, Object... fields) {
        this.requestCode = requestCode;
        this.fields = fields;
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
            for (Object field : fields) {
                if (field instanceof Integer) {
                    bw.writeInt((Integer) field);
                } else {
                    bw.writeBytes(TradeRule.fillBytes(32, (String) field));
                }
            }
            bw.writeBytes(getTrailer());
            setLength(bw.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bw;
    }
}
