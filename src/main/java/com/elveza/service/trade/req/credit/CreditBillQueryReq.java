package com.elveza.service.trade.req.credit;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 融资融券交割单查询 (message 1217): the header, the blank branch (10), the start and end dates
 * (yyyyMMdd) and the position to go on from (32 each, the position blank for the first page), the
 * count asked (int), the query type (32), then the login's random code. The layout is this
 * project's own, in the form of the A-share bill query (311).
 */
public class CreditBillQueryReq extends AbstractTradeReq {
    public static final int REQUEST_CODE = 1217;
    private final String startDate;
    private final String endDate;
    private final int count;
    private final String dwc;
    private final String queryType;

    public CreditBillQueryReq(String startDate, String endDate, int count, String dwc, String queryType) {
        this.requestCode = REQUEST_CODE;
        this.startDate = startDate;
        this.endDate = endDate;
        this.count = count;
        this.dwc = dwc;
        this.queryType = queryType;
    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter bw = new BinaryWriter(REQUEST_CODE);
        try {
            bw.writeBytes(getHeader());
            bw.writeBytes(TradeRule.fillBytes(10, ""));
            bw.writeBytes(TradeRule.fillBytes(32, startDate));
            bw.writeBytes(TradeRule.fillBytes(32, endDate));
            bw.writeBytes(TradeRule.fillBytes(32, dwc));
            bw.writeInt(count);
            bw.writeBytes(TradeRule.fillBytes(32, queryType));
            bw.writeBytes(getTrailer());
            setLength(bw.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bw;
    }
}
