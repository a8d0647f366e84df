package com.elveza.service.trade.response.credit;

/** Answer of message 1223, rows of 融券头寸: code, name, available quantity, used quantity, market ({@link CreditRowsResponse}). */
public class PositionResponse extends CreditRowsResponse {
    public PositionResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    protected int fieldCount() {
        return 5;
    }
}
