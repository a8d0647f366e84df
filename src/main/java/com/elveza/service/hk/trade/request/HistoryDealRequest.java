/*
 * Builds the body map for a historical deal query. It starts from the base-class parameters and
 * adds the fund account, market, query direction, page size, currency, date range and a detail
 * flag under the server's short keys. It then sets Type to 4208. The same map shape can be sent to
 * either queryHistoryDeals or queryHistoryDealDetails in HkTradeApi.
 */
package com.elveza.service.hk.trade.request;

import com.elveza.service.hk.trade.common.TradeTypeCodes;

import java.util.Map;

/**
 * Historical deal query request for Hong Kong trading.
 */
public class HistoryDealRequest extends HkTradeRequest {

    private String fundAccount;
    private String marketType;
    private String queryDirection;
    private String requestCount;
    private String currency;
    private String startDate;
    private String endDate;
    /**
     * Sent as Mxfb; it is the only field here with no counterpart in DailyEntrustRequest, which
     * otherwise uses the same keys.
     */
    private String detailFlag;

    public HistoryDealRequest(String fundAccount, String marketType, String queryDirection, String requestCount,
                              String currency, String startDate, String endDate, String detailFlag) {
        this.fundAccount = fundAccount;
        this.marketType = marketType;
        this.queryDirection = queryDirection;
        this.requestCount = requestCount;
        this.currency = currency;
        this.startDate = startDate;
        this.endDate = endDate;
        this.detailFlag = detailFlag;
    }

    @Override
    public Map buildParams() {
        Map params = super.buildParams();
        putIfPresent(params, "Zjzh", fundAccount);
        putIfPresent(params, "Hblx", marketType);
        putIfPresent(params, "Cxfx", queryDirection);
        putIfPresent(params, "Qqhs", requestCount);
        putIfPresent(params, "Dwc", currency);
        putIfPresent(params, "Startdate", startDate);
        putIfPresent(params, "Enddate", endDate);
        putIfPresent(params, "Mxfb", detailFlag);
        // Put after the optional values, so it overrides any Type from the base map.
        params.put("Type", TradeTypeCodes.HISTORY_DEAL_TYPE);
        return params;
    }
}
