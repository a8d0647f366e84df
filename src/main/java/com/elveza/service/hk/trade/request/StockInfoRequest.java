/*
 * Builds the body for a stock-info lookup from a business type and a stock code, sent with Type
 * 4214.
 */
package com.elveza.service.hk.trade.request;

import com.elveza.service.hk.trade.common.TradeTypeCodes;

import java.util.Map;

/**
 * Stock information request for Hong Kong trading.
 */
public class StockInfoRequest extends HkTradeRequest {

    private String businessType;

    /**
     * stockCode is the inherited field that buildParams sends as Zqdm; businessType goes out as
     * Jylb.
     */
    public StockInfoRequest(String businessType, String stockCode) {
        this.businessType = businessType;
        this.stockCode = stockCode;
    }

    @Override
    public Map buildParams() {
        Map params = super.buildParams();
        putIfPresent(params, "Jylb", businessType);
        putIfPresent(params, "Zqdm", stockCode);
        params.put("Type", TradeTypeCodes.STOCK_INFO_TYPE);
        return params;
    }
}
