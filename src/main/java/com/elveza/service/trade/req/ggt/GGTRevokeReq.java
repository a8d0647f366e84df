/*
 * Builds the Hong Kong connect revoke packet for a batch of daily entrusts. The constructor keeps
 * the caller's list and fixes the message id. buildPacket writes the header, the count and one
 * number-and-market pair per entrust, then sets the length and calls afterWrite.
 */
package com.elveza.service.trade.req.ggt;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.bean.ggt.GGTDailyEntrust;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 港股通撤单 (5010): header, 10 blank bytes, the count, then for each entrust its number and
 * market (32 each); the form of the A-share revoke (202), whose answer (RevokeResponse) it gets.
 */
public class GGTRevokeReq extends AbstractTradeReq {
    private List<GGTDailyEntrust> entrusts;

    public GGTRevokeReq(List<GGTDailyEntrust> entrusts) {
        this.entrusts = entrusts;
        this.requestCode = 5010;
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
            // With a null list, neither the count nor any entries are written; an empty list
            // writes a count of 0. Three entrusts add 3 × 64 = 192 bytes after the count.
            if (entrusts != null) {
                bw.writeInt(entrusts.size());
                for (GGTDailyEntrust e : entrusts) {
                    bw.writeBytes(TradeRule.fillBytes(32, e.mWtxh32));
                    bw.writeBytes(TradeRule.fillBytes(32, e.mMarket4));
                }
            }
            setLength(bw.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bw;
    }
}
