package com.elveza.service.trade.response.credit;

/** Answer of message 1214, rows of 担保品: code, name, conversion rate, state, market, position ({@link CreditRowsResponse}). */
public class CollateralResponse extends CreditRowsResponse {
    public CollateralResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    protected int fieldCount() {
        return 6;
    }
}
