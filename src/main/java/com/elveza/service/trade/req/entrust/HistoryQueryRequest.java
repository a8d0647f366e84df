/*
 * Builds the request-311 history query packet: header, a 10-byte block from an empty string, then
 * start date, end date and dwcCode as 32-byte fields. qqhsCount follows as an int, then the
 * trailer. The total size is recorded with setLength before afterWrite.
 */
package com.elveza.service.trade.req.entrust;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

public class HistoryQueryRequest extends AbstractTradeReq {
    private String startDate;
    private String endDate;
    private String dwcCode;
    private int qqhsCount;

    public HistoryQueryRequest(String startDate, String endDate, String dwcCode, int qqhsCount) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.dwcCode = dwcCode;
        this.qqhsCount = qqhsCount;
        this.requestCode = 311;
    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter bw = new BinaryWriter(requestCode);
        try {
            byte[] keep = TradeRule.fillBytes(10, "");
            byte[] startDate = TradeRule.fillBytes(32, this.startDate);
            byte[] endDate = TradeRule.fillBytes(32, this.endDate);
            byte[] dwcCode = TradeRule.fillBytes(32, this.dwcCode);

            bw.writeBytes(getHeader());
            bw.writeBytes(keep);
            bw.writeBytes(startDate);
            bw.writeBytes(endDate);
            bw.writeBytes(dwcCode);
            // qqhsCount sits just before the trailer. With the stated widths the body between
            // header and trailer is 10 + 3×32 + 4 = 110 bytes.
            bw.writeInt(this.qqhsCount);
            bw.writeBytes(getTrailer());

            setLength(bw.toByteArray().length);
            afterWrite();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bw;
    }

    @Override
    public String getRequestInfo() {
        return super.getRequestInfo() + ",mStartDate= " + startDate + ",mEndDate= " + endDate + ",mDwc= " + dwcCode + ",mQqhs= " + qqhsCount;
    }
}
