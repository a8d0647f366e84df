package com.elveza.service.trade.response.credit;

/** Answer of message 1222, rows of 划转委托: entrust number, code, name, quantity, direction, state, position ({@link CreditRowsResponse}). */
public class TransferCancelResponse extends CreditRowsResponse {
    public TransferCancelResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    protected int fieldCount() {
        return 7;
    }
}
