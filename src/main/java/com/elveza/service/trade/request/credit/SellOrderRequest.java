package com.elveza.service.trade.request.credit;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * A credit account's limit sell (201, the order message): the fields of an order (business type,
 * market, shareholder, code, price, quantity, trade type) and then the credit kind ("A" a short
 * sell on borrowed shares, "b" a sell whose money repays the financing) and an extra field.
 */
public class SellOrderRequest extends AbstractTradeReq {
    private final String businessType;
    private final String market;
    private final String shareholderCode;
    private final String securityCode;
    private final String quantity;
    private final String price;
    private final String tradeType;
    private final String creditType;
    private final String extra;

    public SellOrderRequest(String businessType, String market, String shareholderCode, String securityCode,
                            String quantity, String price, String tradeType, String creditType, String extra) {
        this.requestCode = 201;
        this.businessType = businessType;
        this.market = market;
        this.shareholderCode = shareholderCode;
        this.securityCode = securityCode;
        this.quantity = quantity;
        this.price = price;
        this.tradeType = tradeType;
        this.creditType = creditType;
        this.extra = extra;
    }

    public BinaryWriter build() {
        BinaryWriter bw = new BinaryWriter(201);
        try {
            bw.writeBytes(getHeader());
            bw.writeBytes(TradeRule.fillBytes(10, ""));
            bw.writeBytes(TradeRule.fillBytes(4, businessType));
            bw.writeBytes(TradeRule.fillBytes(4, market));
            bw.writeBytes(TradeRule.fillBytes(32, shareholderCode));
            bw.writeBytes(TradeRule.fillBytes(32, securityCode));
            bw.writeBytes(TradeRule.fillBytes(32, price));
            bw.writeBytes(TradeRule.fillBytes(32, quantity));
            bw.writeShort(Integer.parseInt(tradeType));
            bw.writeBytes(TradeRule.fillBytes(4, creditType));
            bw.writeBytes(TradeRule.fillBytes(32, extra));
            setLength(bw.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bw;
    }

    @Override
    public BinaryWriter buildPacket() {
        return build();
    }
}
