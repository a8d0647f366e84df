package com.elveza.service.trade.response.credit;

/** Answer of message 1203, rows of 还款: repaid amount, remaining debt ({@link CreditRowsResponse}). */
public class DirectRepayResponse extends CreditRowsResponse {
    public DirectRepayResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    protected int fieldCount() {
        return 2;
    }
}
