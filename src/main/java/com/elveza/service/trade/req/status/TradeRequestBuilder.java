package com.elveza.service.trade.req.status;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * The session status request (message 112): the header of the current account (session id and
 * user id), nothing more. The answer (TradeStatusResponse) says whether the session is still
 * valid; "N" means the account must log in again.
 */
public class TradeRequestBuilder extends AbstractTradeReq {

    public TradeRequestBuilder() {
        this.requestCode = 112;
    }

    public BinaryWriter build() {
        return buildPacket();
    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter bw = new BinaryWriter(requestCode);
        try {
            bw.writeBytes(getHeader());
            setLength(bw.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bw;
    }
}
