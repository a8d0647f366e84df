package com.elveza.service.trade.req.query;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 股东列表查询 (2014): header, 10 blank bytes, then the trailer. StockHolderListResponse reads the
 * answer (each holder's code, market and rights), from which the 港股通 rights are read again.
 */
public class StockHolderListRequest extends AbstractTradeReq {

    public StockHolderListRequest() {
        this.requestCode = 2014;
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
            bw.writeBytes(getTrailer());
            setLength(bw.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bw;
    }
}
