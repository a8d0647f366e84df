package com.elveza.service.trade.response.credit;

/** Answer of message 1224, rows of 持仓: code, name, quantity, market value, floating profit, market ({@link CreditRowsResponse}). */
public class ContractPositionResponse extends CreditRowsResponse {
    public ContractPositionResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    protected int fieldCount() {
        return 6;
    }
}
