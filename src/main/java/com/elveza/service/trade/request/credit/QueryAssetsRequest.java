/*
 * Writes the credit assets query as one binary packet. build writes the header, a blank branch and
 * the money type, then records the packet length and calls afterWrite. buildPacket only delegates
 * to build.
 */
package com.elveza.service.trade.request.credit;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/** 信用资产查询 (1204): the header, the blank branch (10), then the money type (4). */
public class QueryAssetsRequest extends AbstractTradeReq {
    public static final int REQUEST_CODE = 1204;
    private final String moneyType;

    public QueryAssetsRequest(String moneyType) {
        this.requestCode = REQUEST_CODE;
        this.moneyType = moneyType;
    }

    public BinaryWriter build() {
        BinaryWriter bw = new BinaryWriter(REQUEST_CODE);
        try {
            bw.writeBytes(getHeader());
            bw.writeBytes(TradeRule.fillBytes(10, ""));
            // After the header the body is 10 + 4 = 14 bytes, and no trailer follows, unlike the
            // CreditQueryReq layout.
            bw.writeBytes(TradeRule.fillBytes(4, moneyType));
            setLength(bw.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bw;
    }

    @Override
    public BinaryWriter buildPacket() {
        return build();
    }
}
