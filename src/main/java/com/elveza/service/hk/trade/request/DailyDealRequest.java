package com.elveza.service.hk.trade.request;

import com.elveza.service.hk.trade.common.TradeTypeCodes;

import java.util.Map;

/**
 * Daily deal query request for Hong Kong trading: one page (Dwc1, 1-based) of a given size
 * (Qqhs1) of the fund account's deals of the day.
 */
public class DailyDealRequest extends HkTradeRequest {

    private String fundAccount;
    private String marketType;
    private String queryDirection;
    private String requestCount;
    private String page;

    public DailyDealRequest(String fundAccount, String marketType, String queryDirection, String requestCount, String page) {
        this.fundAccount = fundAccount;
        this.marketType = marketType;
        this.queryDirection = queryDirection;
        this.requestCount = requestCount;
        this.page = page;
    }

    @Override
    public Map buildParams() {
        Map params = super.buildParams();
        putIfPresent(params, "Zjzh", fundAccount);
        putIfPresent(params, "Hblx", marketType);
        putIfPresent(params, "Cxfx", queryDirection);
        putIfPresent(params, "Qqhs1", requestCount);
        putIfPresent(params, "Dwc1", page);
        params.put("Type", TradeTypeCodes.DAILY_DEAL_TYPE);
        return params;
    }
}
