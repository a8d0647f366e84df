package com.elveza.service.trade.response.credit;

/** Answer of message 1218, rows of 信用账号: credit fund account, holder name ({@link CreditRowsResponse}). */
public class CreditLoginResponse extends CreditRowsResponse {
    public CreditLoginResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    protected int fieldCount() {
        return 2;
    }
}
