package com.elveza.service.trade.response.credit;

/** Answer of message 1212, rows of 合约: contract, date, code, name, type, quantity, amount, repaid, state, position ({@link CreditRowsResponse}). */
public class ContractListResponse extends CreditRowsResponse {
    public ContractListResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    protected int fieldCount() {
        return 10;
    }
}
