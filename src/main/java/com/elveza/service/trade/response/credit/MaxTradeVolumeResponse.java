package com.elveza.service.trade.response.credit;

/** Answer of message 1216, rows of 最大交易量: code, max quantity ({@link CreditRowsResponse}). */
public class MaxTradeVolumeResponse extends CreditRowsResponse {
    public MaxTradeVolumeResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    protected int fieldCount() {
        return 2;
    }
}
