/*
 * Builds the body map for a dated entrust query. It starts from the base-class parameters, then
 * adds the account, market, currency, paging and date-range values under the server's short keys.
 * Every optional value goes through putIfPresent. Type is set last with a plain put.
 */
package com.elveza.service.hk.trade.request;

import com.elveza.service.hk.trade.common.TradeTypeCodes;

import java.util.Map;

/**
 * Daily entrust query request for Hong Kong trading.
 */
public class DailyEntrustRequest extends HkTradeRequest {

    /**
     * All fields are kept as the caller's raw strings; dates and counts are not parsed or checked
     * here.
     */
    private String queryDirection;
    private String marketType;
    private String fundAccount;
    private String securitiesAccount;
    private String requestCount;
    private String currency;
    private String startDate;
    private String endDate;

    public DailyEntrustRequest(String queryDirection, String marketType, String fundAccount, String securitiesAccount,
                               String requestCount, String currency, String startDate, String endDate) {
        this.queryDirection = queryDirection;
        this.marketType = marketType;
        this.fundAccount = fundAccount;
        this.securitiesAccount = securitiesAccount;
        this.requestCount = requestCount;
        this.currency = currency;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * The order of the putIfPresent calls does not affect the result, since each writes a distinct
     * key.
     */
    @Override
    public Map buildParams() {
        Map params = super.buildParams();
        putIfPresent(params, "Cxfx", queryDirection);
        putIfPresent(params, "Qqhs", requestCount);
        putIfPresent(params, "Dwc", currency);
        putIfPresent(params, "Zjzh", fundAccount);
        putIfPresent(params, "Hblx", marketType);
        putIfPresent(params, "Zqzh", securitiesAccount);
        putIfPresent(params, "Startdate", startDate);
        putIfPresent(params, "Enddate", endDate);
        // Sends the entrust-history code 4202. Because this put comes after super.buildParams, it
        // replaces any Type the base class may have set.
        params.put("Type", TradeTypeCodes.ENTRUST_HISTORY_TYPE);
        return params;
    }
}
