/*
 * Builds the unsettled-detail query for the Hong Kong connect account. The constructor stores the
 * filters, page size and paging position and fixes the message id. buildPacket writes them after
 * the header and the 10 blank bytes, appends the trailer, records the full length and calls
 * afterWrite. toRequest only forwards to buildPacket.
 */
package com.elveza.service.trade.req.ggt;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 港股通未交收明细查询 (5017): header, 10 blank bytes, the market, code and holder filters and the
 * paging position (dwc) at 32 bytes each (a blank filter asks for all), the page size, then the
 * trailer.
 */
public class GGTUnsettledDetailReq extends AbstractTradeReq {
    private String market;
    private String code;
    private String holder;
    private int count;
    private String dwc;

    public GGTUnsettledDetailReq(String market, String code, String holder, int count, String dwc) {
        this.market = market;
        this.code = code;
        this.holder = holder;
        this.count = count;
        this.dwc = dwc;
        this.requestCode = 5017;
    }

    public BinaryWriter toRequest() {
        return buildPacket();
    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter bw = new BinaryWriter(requestCode);
        try {
            bw.writeBytes(getHeader());
            bw.writeBytes(TradeRule.fillBytes(10, ""));
            bw.writeBytes(TradeRule.fillBytes(32, market));
            bw.writeBytes(TradeRule.fillBytes(32, code));
            bw.writeBytes(TradeRule.fillBytes(32, holder));
            // The wire order is dwc then count, the reverse of the constructor's last two
            // parameters; adding a field means keeping both orders straight.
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
