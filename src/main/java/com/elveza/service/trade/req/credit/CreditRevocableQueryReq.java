package com.elveza.service.trade.req.credit;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 融资融券当日可撤单委托查询 (message 1221): the header, the blank branch (10), the position to
 * go on from (32, blank for the first page), the count asked (int, 0 for all), the stock code (32,
 * blank for all), then the login's random code. The rows are those of today's entrusts.
 */
public class CreditRevocableQueryReq extends AbstractTradeReq {
    public static final int REQUEST_CODE = 1221;
    private final int count;
    private final String dwc;
    private final String stockCode;

    public CreditRevocableQueryReq(int count, String dwc, String stockCode) {
        this.requestCode = REQUEST_CODE;
        this.count = count;
        this.dwc = dwc;
        this.stockCode = stockCode;
    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter bw = new BinaryWriter(REQUEST_CODE);
        try {
            bw.writeBytes(getHeader());
            bw.writeBytes(TradeRule.fillBytes(10, ""));
            bw.writeBytes(TradeRule.fillBytes(32, dwc));
            bw.writeInt(count);
            bw.writeBytes(TradeRule.fillBytes(32, stockCode));
            bw.writeBytes(getTrailer());
            setLength(bw.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bw;
    }
}
