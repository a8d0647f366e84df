package com.elveza.service.trade.req.ggt;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 港股通历史委托 (5001) and 历史成交 (5003) queries: header, 10 blank bytes, the start and end
 * dates (yyyyMMdd) and the paging position (dwc) at 32 bytes each, the page size (0: all), then
 * the trailer. The layout is this project's own, in the form of the A-share history queries
 * (307/308).
 */
public class GGTQueryHistoryReq extends AbstractTradeReq {
    private String startDate;
    private String endDate;
    private String dwc;
    private int count;

    public GGTQueryHistoryReq(short command, String startDate, String endDate, String dwc, int count) {
        this.requestCode = command;
        this.startDate = startDate;
        this.endDate = endDate;
        this.dwc = dwc;
        this.count = count;
    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter bw = new BinaryWriter(requestCode);
        try {
            bw.writeBytes(getHeader());
            bw.writeBytes(TradeRule.fillBytes(10, ""));
            bw.writeBytes(TradeRule.fillBytes(32, startDate));
            bw.writeBytes(TradeRule.fillBytes(32, endDate));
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
