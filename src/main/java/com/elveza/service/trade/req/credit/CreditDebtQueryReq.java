package com.elveza.service.trade.req.credit;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 融券负债查询: the shares of a stock the credit account borrowed and still has to return
 * (message 2113): the header, the blank branch (10), then the stock code (32).
 */
public class CreditDebtQueryReq extends AbstractTradeReq {
    public static final int REQUEST_CODE = 2113;
    private final String stockCode;

    public CreditDebtQueryReq(String stockCode) {
        this.requestCode = REQUEST_CODE;
        this.stockCode = stockCode;
    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter bw = new BinaryWriter(REQUEST_CODE);
        try {
            bw.writeBytes(getHeader());
            bw.writeBytes(TradeRule.fillBytes(10, ""));
            bw.writeBytes(TradeRule.fillBytes(32, stockCode));
            setLength(bw.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bw;
    }

    @Override
    public String getRequestInfo() {
        return super.getRequestInfo() + ",mZqdm32=" + stockCode;
    }
}
