package com.elveza.service.trade.request.credit;

/**
 * A credit account's quick sell: the sell order (201) without a price, at the market (trade type
 * 1), of the given business type, market, shareholder, code and quantity, and the credit kind.
 */
public class QuickSellRequest extends SellOrderRequest {

    public QuickSellRequest(String businessType, String market, String shareholderCode, String securityCode,
                            String quantity, String creditType) {
        super(businessType, market, shareholderCode, securityCode, quantity, "", "1", creditType, "");
    }
}
