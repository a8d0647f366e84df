package com.elveza.service.trade.req.bank;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 银证日对账查询: header, 10 blank bytes, start and end date (yyyyMMdd, 32 bytes each), the position
 * to go on from (the dwc of the last row received, 0 for the first page) and the page size, then
 * the trailer. The message id is the caller's (2011).
 */
public class BankDayAccountRequest extends AbstractTradeReq {
    private String startDate;
    private String endDate;
    private int offset;
    private int count;

    public BankDayAccountRequest(short requestCode, String startDate, String endDate, int offset, int count) {
        this.requestCode = requestCode;
        this.startDate = startDate;
        this.endDate = endDate;
        this.offset = offset;
        this.count = count;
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
            bw.writeInt(offset);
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
