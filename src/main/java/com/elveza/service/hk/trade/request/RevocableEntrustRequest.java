/*
 * Builds the body map for listing orders that can still be revoked, filtered by account,
 * securities account, entrust number and query type. It also carries a page size and currency,
 * then sets Type to the 4205 code.
 */
package com.elveza.service.hk.trade.request;

import com.elveza.service.hk.trade.common.TradeTypeCodes;

import java.util.Map;

/**
 * Revocable entrust request for Hong Kong trading.
 */
public class RevocableEntrustRequest extends HkTradeRequest {

    private String fundAccount;
    private String securitiesAccount;
    private String entrustNo;
    private String queryType;
    private String requestCount;
    private String currency;

    public RevocableEntrustRequest(String fundAccount, String securitiesAccount, String entrustNo, String queryType, String requestCount, String currency) {
        this.fundAccount = fundAccount;
        this.securitiesAccount = securitiesAccount;
        this.entrustNo = entrustNo;
        this.queryType = queryType;
        this.requestCount = requestCount;
        this.currency = currency;
    }

    @Override
    public Map buildParams() {
        Map params = super.buildParams();
        putIfPresent(params, "Zjzh", fundAccount);
        putIfPresent(params, "Zqzh", securitiesAccount);
        putIfPresent(params, "Wtbh", entrustNo);
        putIfPresent(params, "Cxlx", queryType);
        // The keys carry a trailing 1 (Qqhs1, Dwc1), unlike Qqhs and Dwc in the other query
        // requests, so the names must not be unified.
        putIfPresent(params, "Qqhs1", requestCount);
        putIfPresent(params, "Dwc1", currency);
        params.put("Type", TradeTypeCodes.REVOCABLE_ENTRUST_TYPE);
        return params;
    }
}
