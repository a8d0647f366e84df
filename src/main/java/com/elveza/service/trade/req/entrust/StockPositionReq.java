/*
 * Builds a position query from market, trade type, an int position and a currency field, followed
 * by a trailing int 0. Both constructors set the same four values, and the longer one also stores
 * zqdm and gddm into inherited fields. buildPacket passes requestCode to the writer, writes
 * header, blank field, market, trade type, position, currency and the 0 in that order, then sets
 * the total length and calls afterWrite.
 */
package com.elveza.service.trade.req.entrust;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

public class StockPositionReq extends AbstractTradeReq {

    private String market;
    private int position;
    private String tradeType;
    private String moneyType;

    public StockPositionReq(short command, String market, String mWtlb, int position, String mMoneyType) {
        this.requestCode = command;
        this.market = market;
        this.tradeType = mWtlb;
        this.position = position;
        this.moneyType = mMoneyType;
    }

    /**
     * zqdm and gddm are not declared in this class, so these assignments go to inherited fields.
     */
    public StockPositionReq(short command, String market, String mWtlb, int position, String mMoneyType, String zqdm, String gddm) {
        this.requestCode = command;
        this.market = market;
        this.tradeType = mWtlb;
        this.position = position;
        this.moneyType = mMoneyType;
        this.zqdm = zqdm;
        this.gddm = gddm;
    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter writer = new BinaryWriter(this.requestCode);
        try {
            byte[] part2 = TradeRule.fillBytes(10, "");
            byte[] part3 = TradeRule.fillBytes(4, this.market);
            byte[] part4 = TradeRule.fillBytes(32, this.tradeType);
            byte[] moneyTypeByte = TradeRule.fillBytes(4, this.moneyType);
            writer.writeBytes(getHeader());
            writer.writeBytes(part2);
            writer.writeBytes(part3);
            writer.writeBytes(part4);
            // position is written as a binary int between the trade type and currency fields.
            writer.writeInt(this.position);
            writer.writeBytes(moneyTypeByte);
            // The final int is always 0, whichever constructor or arguments were used.
            writer.writeInt(0);
            setLength(writer.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return writer;
    }

    @Override
    public String getRequestInfo() {
        // tradeType appears under the label dwc.
        return super.getRequestInfo() + ",market=" + this.market + ",dwc=" + this.tradeType + ",position=" + this.position + ",moneyType=" + this.moneyType;
    }
}
