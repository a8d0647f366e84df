package com.elveza.service.trade.response.credit;

/** Answer of message 5101, rows of 证券额度: code, name, quota, used quota, available quota, market ({@link CreditRowsResponse}). */
public class SecurityQuotaResponse extends CreditRowsResponse {
    public SecurityQuotaResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    protected int fieldCount() {
        return 6;
    }
}
