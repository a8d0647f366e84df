/*
 * Builds a Type 4302 query for a fund account and a security code.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class HkStockQueryRequest extends HkTradeRequest {

    private String zjzh; //资金账号

    public HkStockQueryRequest(String zjzh, String zqdm) {
        super();
        this.zjzh = zjzh;
        stockCode = zqdm;
    }

    @Override
    public Map buildParams() {
        Map params = super.buildParams();
        putIfPresent(params, "Zjzh", zjzh);
        // Repeats the Zqdm that the base map already added from stockCode, with the same value.
        putIfPresent(params, "Zqdm", stockCode);

        params.put(HkTradeRequest.typeKey, "4302");
        return params;
    }


}
