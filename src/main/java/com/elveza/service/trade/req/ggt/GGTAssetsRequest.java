/*
 * Builds the Hong Kong connect asset query. The constructor stores the six text filters and the
 * page size and fixes the message id. buildPacket lays them out in constructor order between
 * header and trailer, sets the packet length, then calls afterWrite. build only forwards to
 * buildPacket, so each call writes a fresh packet.
 */
package com.elveza.service.trade.req.ggt;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 港股通资产查询 (5033): header, 10 blank bytes, the market, money type, holder code, security code,
 * start and end date at 32 bytes each (blank: the whole HK-connect account), the page size, then
 * the trailer; the layout of the other GGT queries.
 */
public class GGTAssetsRequest extends AbstractTradeReq {
    private String market;
    private String moneyType;
    private String holder;
    private String code;
    private String startDate;
    private String endDate;
    private int count;

    public GGTAssetsRequest(String market, String moneyType, String holder, String code, String startDate,
                            String endDate, int count) {
        this.market = market;
        this.moneyType = moneyType;
        this.holder = holder;
        this.code = code;
        this.startDate = startDate;
        this.endDate = endDate;
        this.count = count;
        this.requestCode = 5033;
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
            // Each slot is padded to 32 bytes so the later slots keep fixed offsets; 10 + 6 × 32 =
            // 202 bytes come before the count.
            bw.writeBytes(TradeRule.fillBytes(32, market));
            bw.writeBytes(TradeRule.fillBytes(32, moneyType));
            bw.writeBytes(TradeRule.fillBytes(32, holder));
            bw.writeBytes(TradeRule.fillBytes(32, code));
            bw.writeBytes(TradeRule.fillBytes(32, startDate));
            bw.writeBytes(TradeRule.fillBytes(32, endDate));
            bw.writeInt(count);
            bw.writeBytes(getTrailer());
            // The length is measured after the trailer, so it is that of the complete packet; an
            // encoding failure skips this step and afterWrite.
            setLength(bw.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bw;
    }
}
