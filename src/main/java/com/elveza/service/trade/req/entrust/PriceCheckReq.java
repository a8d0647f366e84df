/*
 * Builds a price check request from branch, market, holder, stock and price strings, and logs the
 * last four of them. buildPacket writes the header, a blank field, market, holder, stock and
 * price, writes branch last, then sets the total length.
 */
package com.elveza.service.trade.req.entrust;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

public class PriceCheckReq extends AbstractTradeReq {
    public String branchCode;
    public String holderCode;
    public String market;
    public String price;
    public String stockCode;

    public PriceCheckReq(short command, String zhbh, String market, String gddm, String zqdm, String macthPrice) {
        this.requestCode = command;
        this.branchCode = zhbh;
        this.market = market;
        this.holderCode = gddm;
        this.stockCode = zqdm;
        this.price = macthPrice;
    }

    @Override
    public BinaryWriter buildPacket() {
        // BinaryWriter gets the literal 203 whatever command was given to the constructor.
        BinaryWriter writer = new BinaryWriter(203);
        try {
            byte[] part4 = TradeRule.fillBytes(4, this.branchCode);
            byte[] part2 = TradeRule.fillBytes(4, this.market);
            byte[] part3 = TradeRule.fillBytes(32, this.holderCode);
            byte[] part5 = TradeRule.fillBytes(32, this.stockCode);
            byte[] part6 = TradeRule.fillBytes(32, this.price);
            writer.writeBytes(getHeader());
            writer.writeBytes(TradeRule.fillBytes(10, ""));
            // The order written is market, holder, stock, price, then branch, which differs from
            // the order the parts were built in.
            writer.writeBytes(part2);
            writer.writeBytes(part3);
            writer.writeBytes(part5);
            writer.writeBytes(part6);
            writer.writeBytes(part4);
            setLength(writer.toByteArray().length);
            // Logging runs only when encoding succeeded, after the length is set.
            Logger2.log("TAG", ",market= " + this.market + ",mGddm32= " + this.holderCode + ",mZqdm32= " + this.stockCode + ",mWtjg32= " + this.price);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return writer;
    }

    /**
     * Empty override, and buildPacket here does not call afterWrite, unlike the other requests in
     * this package.
     */
    @Override
    public void afterWrite() {
    }
}
