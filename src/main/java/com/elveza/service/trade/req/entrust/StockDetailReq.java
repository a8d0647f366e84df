/*
 * Builds a detail query for one stock, carrying stock code, market, trade type, an int position
 * and a currency field after the header. All string fields are encoded before anything is written,
 * then written in that order, and the total length is set before afterWrite. getRequestInfo echoes
 * the same values.
 */
package com.elveza.service.trade.req.entrust;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

public class StockDetailReq extends AbstractTradeReq {
    private static final String BODY_TAG = "TradeReqStockDetailBody";
    private String market;
    private int position;
    private String stockCode;
    private String tradeType;
    private String moneyType;

    public StockDetailReq(short command, String zqdm, String market, String mWtlb, int position, String mMoneyType) {
        this.requestCode = command;
        this.stockCode = zqdm;
        this.market = market;
        this.tradeType = mWtlb;
        this.position = position;
        this.moneyType = mMoneyType;
    }

    @Override
    public BinaryWriter buildPacket() {
        // BinaryWriter receives the literal 303, independent of the command stored in requestCode.
        BinaryWriter writer = new BinaryWriter(303);
        try {
            byte[] part2 = TradeRule.fillBytes(10, "");
            byte[] part3 = TradeRule.fillBytes(32, this.stockCode);
            byte[] part4 = TradeRule.fillBytes(4, this.market);
            byte[] part5 = TradeRule.fillBytes(32, this.tradeType);
            byte[] moneyTypeByte = TradeRule.fillBytes(4, this.moneyType);
            writer.writeBytes(getHeader());
            writer.writeBytes(part2);
            writer.writeBytes(part3);
            writer.writeBytes(part4);
            writer.writeBytes(part5);
            // position is written as a binary int between the two string fields, not as text.
            writer.writeInt(this.position);
            writer.writeBytes(moneyTypeByte);
            setLength(writer.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return writer;
    }

    @Override
    public String getRequestInfo() {
        // tradeType appears under the label dwc in the info string.
        return super.getRequestInfo() + ",zqdm=" + this.stockCode + ",market=" + this.market + ",dwc=" + this.tradeType + ",position=" + this.position + ",moneyType=" + this.moneyType;
    }
}
