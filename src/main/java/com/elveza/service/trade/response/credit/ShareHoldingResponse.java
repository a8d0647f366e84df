package com.elveza.service.trade.response.credit;

/** Answer of message 1220, rows of 信用股东: holder code, market, credit fund account ({@link CreditRowsResponse}). */
public class ShareHoldingResponse extends CreditRowsResponse {
    public ShareHoldingResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    protected int fieldCount() {
        return 3;
    }
}
