package com.elveza.service.trade.response.credit;

/** Answer of message 1201, rows of 委托: entrust number, contract ({@link CreditRowsResponse}). */
public class BuyOrderResponse extends CreditRowsResponse {
    public BuyOrderResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    protected int fieldCount() {
        return 2;
    }
}
