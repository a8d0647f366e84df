/*
 * Builds request 202 from a list of entrust entries, each sent as a pair of fields taken from
 * mWtbh and mWtrq. buildPacket writes the inherited header, a blank field, then an optional count
 * and the pairs, and records the total length; getRequestInfo renders the same list as text.
 */
package com.elveza.service.trade.req.entrust;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class DailyEntrustReq extends AbstractTradeReq {
    private List<DailyEntrustC> entrusts;

    public DailyEntrustReq(List<DailyEntrustC> params) {
        this.entrusts = params;
        this.requestCode = 202;
    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter writer = new BinaryWriter(this.requestCode);
        try {
            writer.writeBytes(getHeader());
            writer.writeBytes(TradeRule.fillBytes(10, ""));
            // A null list writes neither a count nor any item, so the body ends after the blank
            // field; an empty list still writes a count of 0.
            if (this.entrusts != null) {
                writer.writeInt(this.entrusts.size());
                // Each entry writes mWtbh then mWtrq, so two entries come out as count 2, wtbh1,
                // wtrq1, wtbh2, wtrq2.
                for (DailyEntrustC wt : this.entrusts) {
                    byte[] part1 = TradeRule.fillBytes(32, wt.mWtbh);
                    byte[] part2 = TradeRule.fillBytes(32, wt.mWtrq);
                    writer.writeBytes(part1);
                    writer.writeBytes(part2);
                }
            }
            // The length covers every byte written so far, header included, so it must follow the
            // last write.
            setLength(writer.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the partly written writer is returned without setLength or
            // afterWrite having run.
            e.printStackTrace();
        }
        return writer;
    }

    @Override
    public String getRequestInfo() {
        String result;
        if (this.entrusts != null) {
            result = super.getRequestInfo() + ",mCount= " + this.entrusts.size();
            for (DailyEntrustC wt : this.entrusts) {
                result = result + "----item:wt.mWtbh=" + wt.mWtbh + "wt.mWtrq=" + wt.mWtrq;
            }
        } else {
            // A null list yields null rather than the base info string.
            return null;
        }
        return result;
    }
}
