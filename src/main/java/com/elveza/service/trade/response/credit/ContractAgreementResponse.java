package com.elveza.service.trade.response.credit;

/** Answer of message 1213, rows of 合同: contract, start date, end date, credit limit, rate, state ({@link CreditRowsResponse}). */
public class ContractAgreementResponse extends CreditRowsResponse {
    public ContractAgreementResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    protected int fieldCount() {
        return 6;
    }
}
