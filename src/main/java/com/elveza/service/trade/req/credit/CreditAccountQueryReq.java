/*
 * Builds the credit-account query packet. The constructor fixes the message id and keeps the money
 * type; buildPacket writes the header, the blank branch and the money type, then records the
 * length and calls afterWrite.
 */
package com.elveza.service.trade.req.credit;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 查询信用账号: the current user's credit fund accounts (message 1219): the header, the blank
 * branch (10), then the money type (4).
 */
public class CreditAccountQueryReq extends AbstractTradeReq {
    public static final int REQUEST_CODE = 1219;
    private final String moneyType;

    public CreditAccountQueryReq(String moneyType) {
        this.requestCode = REQUEST_CODE;
        this.moneyType = moneyType;
    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter bw = new BinaryWriter(REQUEST_CODE);
        try {
            bw.writeBytes(getHeader());
            bw.writeBytes(TradeRule.fillBytes(10, ""));
            bw.writeBytes(TradeRule.fillBytes(4, moneyType));
            // The length covers the header plus 14 body bytes (10 blank, 4 money type); nothing is
            // appended after this point.
            setLength(bw.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bw;
    }
}
