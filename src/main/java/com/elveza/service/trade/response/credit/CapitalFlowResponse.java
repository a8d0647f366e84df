package com.elveza.service.trade.response.credit;

/** Answer of message 1207, rows of 当日资金流水: date, time, business, amount, balance, money type, position ({@link CreditRowsResponse}). */
public class CapitalFlowResponse extends CreditRowsResponse {
    public CapitalFlowResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    protected int fieldCount() {
        return 7;
    }
}
