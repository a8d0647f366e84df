package com.elveza.service.trade.response.credit;

/** Answer of message 1215, rows of 标的证券: code, name, financing margin ratio, securities margin ratio, state, market, position ({@link CreditRowsResponse}). */
public class StockSecurityResponse extends CreditRowsResponse {
    public StockSecurityResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    protected int fieldCount() {
        return 7;
    }
}
