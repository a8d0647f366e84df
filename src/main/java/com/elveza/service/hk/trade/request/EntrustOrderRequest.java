/*
 * Builds the body map for revoking a single order. It identifies the order by entrust date and
 * number, and adds its price, quantity, type and stock code under lowercase keys on top of the
 * base parameters. It then tags the map with the revoke code 4102.
 */
package com.elveza.service.hk.trade.request;

import com.elveza.service.hk.trade.common.TradeTypeCodes;

import java.util.Map;

/**
 * Entrust revoke request for Hong Kong trading.
 */
public class EntrustOrderRequest extends HkTradeRequest {

    private String stockCode2;
    private String entrustDate;
    private String entrustNo;
    private String entrustPrice;
    private String entrustQuantity;
    private String entrustType;

    /**
     * The stockCode argument goes into the field inherited from HkTradeRequest, the one
     * buildParams reads for Zqdm.
     */
    public EntrustOrderRequest(String entrustDate, String entrustNo, String entrustPrice, String entrustQuantity, String entrustType, String stockCode) {
        this.entrustDate = entrustDate;
        this.entrustNo = entrustNo;
        this.entrustPrice = entrustPrice;
        this.entrustQuantity = entrustQuantity;
        this.entrustType = entrustType;
        this.stockCode = stockCode;
    }

    @Override
    public Map buildParams() {
        Map params = super.buildParams();
        putIfPresent(params, "wtrq", entrustDate);
        putIfPresent(params, "wtbh", entrustNo);
        putIfPresent(params, "wtjg", entrustPrice);
        putIfPresent(params, "wtsl", entrustQuantity);
        putIfPresent(params, "wtlx", entrustType);
        putIfPresent(params, "Zqdm", stockCode);
        // Type is written unconditionally after the optional fields, so the map always carries
        // 4102 even if every other value was absent.
        params.put("Type", TradeTypeCodes.REVOKE_ORDER_TYPE);
        return params;
    }
}
