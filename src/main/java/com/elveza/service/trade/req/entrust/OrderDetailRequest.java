/*
 * Builds the request-2012 order detail packet from twelve caller-supplied strings. Each is encoded
 * with TradeRule.fillBytes at a fixed width and written after the header in declaration order.
 * Unlike the query requests, the leading 10-byte slot carries branchCode instead of an empty
 * block, and no trailer is written. The finished buffer's size goes to setLength before afterWrite
 * runs.
 */
package com.elveza.service.trade.req.entrust;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

public class OrderDetailRequest extends AbstractTradeReq {
    public static final String ZERO = "0";
    private String branchCode;
    private String entrustNo;
    private String entrustDate;
    private String businessType;
    private String market;
    private String shareholderCode;
    private String securityCode;
    private String orderPrice;
    private String orderQuantity;
    private String entrustBatchNo;
    private String availableQuantity;
    private String buySellFlag;

    public OrderDetailRequest(String branchCode, String entrustNo, String entrustDate, String businessType,
                              String market, String shareholderCode, String securityCode, String orderPrice,
                              String orderQuantity, String entrustBatchNo, String availableQuantity, String buySellFlag) {
        // All values are stored as given; nothing is checked until fillBytes receives them at
        // build time.
        this.requestCode = 2012;
        this.branchCode = branchCode;
        this.entrustNo = entrustNo;
        this.entrustDate = entrustDate;
        this.businessType = businessType;
        this.market = market;
        this.shareholderCode = shareholderCode;
        this.securityCode = securityCode;
        this.orderPrice = orderPrice;
        this.orderQuantity = orderQuantity;
        this.entrustBatchNo = entrustBatchNo;
        this.availableQuantity = availableQuantity;
        this.buySellFlag = buySellFlag;
    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter working = new BinaryWriter(requestCode);
        try {
            // The header goes in before any field is encoded. If encoding fails, the returned
            // writer holds the header but none of the business fields, and no length has been set.
            working.writeBytes(getHeader());

            byte[] branchCodeBytes = TradeRule.fillBytes(10, this.branchCode);
            byte[] entrustNoBytes = TradeRule.fillBytes(32, entrustNo);
            byte[] entrustDateBytes = TradeRule.fillBytes(32, entrustDate);
            byte[] businessTypeBytes = TradeRule.fillBytes(4, businessType);
            byte[] marketBytes = TradeRule.fillBytes(4, market);
            byte[] shareholderCodeBytes = TradeRule.fillBytes(32, shareholderCode);
            byte[] securityCodeBytes = TradeRule.fillBytes(32, securityCode);
            byte[] orderPriceBytes = TradeRule.fillBytes(32, orderPrice);
            byte[] orderQuantityBytes = TradeRule.fillBytes(32, orderQuantity);
            byte[] entrustBatchNoBytes = TradeRule.fillBytes(32, entrustBatchNo);
            byte[] availableQuantityBytes = TradeRule.fillBytes(32, availableQuantity);
            // buySellFlag gets the narrowest slot, 2 bytes; businessType and market get 4.
            byte[] buySellFlagBytes = TradeRule.fillBytes(2, buySellFlag);

            // 业务字段
            working.writeBytes(branchCodeBytes);
            working.writeBytes(entrustNoBytes);
            working.writeBytes(entrustDateBytes);
            working.writeBytes(businessTypeBytes);
            working.writeBytes(marketBytes);
            working.writeBytes(shareholderCodeBytes);
            working.writeBytes(securityCodeBytes);
            working.writeBytes(orderPriceBytes);
            working.writeBytes(orderQuantityBytes);
            working.writeBytes(entrustBatchNoBytes);
            working.writeBytes(availableQuantityBytes);
            // With the stated widths the business fields total 10 + 2×32 + 2×4 + 6×32 + 2 = 276
            // bytes after the header.
            working.writeBytes(buySellFlagBytes);

            // The recorded length is that of the whole buffer, header included.
            setLength(working.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return working;
    }

    @Override
    public String getRequestInfo() {
        // Every field is logged here, under short keys that differ from the field names.
        return super.getRequestInfo() + ",mYybdm=" + branchCode + ",mWtbh=" + entrustNo + ",mWtrq=" + entrustDate + ",mJylb=" + businessType + ",mMarket=" + market + ",mGddm="
                + shareholderCode + ",mZqdm=" + securityCode + ",mWtjg=" + orderPrice + ",mWtsl=" + orderQuantity + ",mWtph=" + entrustBatchNo + ",mKcsl=" + availableQuantity + ",mMmbz=" + buySellFlag;
    }
}
