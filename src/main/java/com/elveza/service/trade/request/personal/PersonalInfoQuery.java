package com.elveza.service.trade.request.personal;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 通信资料查询 (103): header, 10 blank bytes, then the trailer. PersonalInfoResult reads the
 * answer. The layout is this project's own, in the form of the holder list query (2014).
 */
public class PersonalInfoQuery extends AbstractTradeReq {

    public PersonalInfoQuery() {
        this.requestCode = 103;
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
