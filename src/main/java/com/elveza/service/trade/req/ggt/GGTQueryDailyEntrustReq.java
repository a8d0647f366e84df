package com.elveza.service.trade.req.ggt;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 港股通当日委托查询 (5000): header, 10 blank bytes, the market, holder code, stock code, entrust
 * number and query flag to filter by (blank: all) and the paging position (dwc) at 32 bytes each,
 * the page size (0: all), then the trailer. The layout is this project's own, in the form of the
 * daily deal query (5002).
 */
public class GGTQueryDailyEntrustReq extends AbstractTradeReq {
    private String market;
    private String holder;
    private String code;
    private String entrustNumber;
    private String queryFlag;
    private String dwc;
    private int count;

    public GGTQueryDailyEntrustReq(String market, String holder, String code, String entrustNumber, String queryFlag,
                                   String dwc, int count) {
        this.market = market;
        this.holder = holder;
        this.code = code;
        this.entrustNumber = entrustNumber;
        this.queryFlag = queryFlag;
        this.dwc = dwc;
        this.count = count;
        this.requestCode = 5000;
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
            bw.writeBytes(TradeRule.fillBytes(32, market));
            bw.writeBytes(TradeRule.fillBytes(32, holder));
            bw.writeBytes(TradeRule.fillBytes(32, code));
            bw.writeBytes(TradeRule.fillBytes(32, entrustNumber));
            bw.writeBytes(TradeRule.fillBytes(32, queryFlag));
            bw.writeBytes(TradeRule.fillBytes(32, dwc));
            bw.writeInt(count);
            bw.writeBytes(getTrailer());
            setLength(bw.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bw;
    }
}
