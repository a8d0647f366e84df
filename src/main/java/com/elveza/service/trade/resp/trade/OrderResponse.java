package com.elveza.service.trade.resp.trade;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.response.TradeResponse;

/**
 * Answer of an order (201, PlaceOrderRequest): the header, whose message tells the result, then on
 * success the entrust number (32).
 */
public class OrderResponse extends TradeResponse {
    private String orderNo;

    public OrderResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        try {
            parseHeader(reader);
            if (isSuccess()) {
                orderNo = CheckResponse.text(reader, 32);
            }
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isTimeout() {
        return CheckResponse.isTimeout(this);
    }

    public String getOrderNo() {
        return orderNo;
    }
}
