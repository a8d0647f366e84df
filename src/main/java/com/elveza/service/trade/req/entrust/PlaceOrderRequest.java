/*
 * Builds the order-placing packet with request code 201. After the header it writes a 10-byte
 * branch slot from an empty string and the 4-byte businessType and market fields. Four 32-byte
 * fields follow for shareholder, security, price and quantity, then tradeType as a short. The
 * buffer size is then recorded through setLength and afterWrite runs.
 */
package com.elveza.service.trade.req.entrust;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 委托下单
 */
public class PlaceOrderRequest extends AbstractTradeReq {

    private String businessType;
    private String market;
    private String shareholderCode;
    private String securityCode;
    private String orderPrice;
    private String orderQuantity;
    private int tradeType;

    public PlaceOrderRequest(String businessType, String market, String shareholderCode, String securityCode,
                             String orderPrice, String orderQuantity, int tradeType) {
        // buildPacket passes the same 201 to the BinaryWriter as a literal, so changing one does
        // not change the other.
        this.requestCode = 201;

        this.businessType = businessType;
        this.market = market;
        this.shareholderCode = shareholderCode;
        this.securityCode = securityCode;
        this.orderPrice = orderPrice;
        this.orderQuantity = orderQuantity;
        this.tradeType = tradeType;
    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter bw = new BinaryWriter(201);
        try {
            byte[] branchCode = TradeRule.fillBytes(10, "");
            byte[] businessTypeBytes = TradeRule.fillBytes(4, this.businessType);
            byte[] marketBytes = TradeRule.fillBytes(4, this.market);
            byte[] shareholderCodeBytes = TradeRule.fillBytes(32, this.shareholderCode);
            byte[] securityCodeBytes = TradeRule.fillBytes(32, this.securityCode);
            byte[] orderPriceBytes = TradeRule.fillBytes(32, this.orderPrice);
            byte[] orderQuantityBytes = TradeRule.fillBytes(32, this.orderQuantity);

            bw.writeBytes(getHeader());
            bw.writeBytes(branchCode);
            bw.writeBytes(businessTypeBytes);
            bw.writeBytes(marketBytes);
            bw.writeBytes(shareholderCodeBytes);
            bw.writeBytes(securityCodeBytes);
            bw.writeBytes(orderPriceBytes);
            bw.writeBytes(orderQuantityBytes);
            // tradeType is an int but goes through writeShort. With the stated widths the body
            // after the header is 10 + 2×4 + 4×32 = 146 bytes plus that short.
            bw.writeShort(this.tradeType);

            setLength(bw.toByteArray().length);
            afterWrite();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bw;
    }

    @Override
    public String getRequestInfo() {
        // All seven stored fields appear in the log string.
        return super.getRequestInfo() + ",mJylb32= " + businessType + ",mMarket32= " + market + ",mGddm32= " + shareholderCode + ",mZqdm32= " + securityCode + ",mWtjg32= "
                + orderPrice + ",mWtsl32= " + orderQuantity + ",mTradeType= " + tradeType;
    }
}
