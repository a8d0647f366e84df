package com.elveza.service.trade.req.ggt;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 港股通交割单查询 (5015): header, 10 blank bytes, start date, end date and the paging position
 * (dwc) at 32 bytes each, the page size, then the trailer; the same layout as the A-share bill
 * query.
 */
public class GGTQueryBillReq extends AbstractTradeReq {
    private String startDate;
    private String endDate;
    private int count;
    private String dwc;

    public GGTQueryBillReq(String startDate, String endDate, int count, String dwc) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.count = count;
        this.dwc = dwc;
        this.requestCode = 5015;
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
