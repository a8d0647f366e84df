/*
 * Declares the trade requests a caller can make, each as a method that returns a RequestHandle.
 * Nearly every method takes the account id first, but submitTrade puts an int subRouter before it.
 * Several requests come in groups: one takes only the account id and the others also take a
 * HashMap or Map of extra fields, as with queryCredit, queryCreditWithParams and queryCreditMap.
 */
package com.elveza.service.trade.api;

import com.elveza.connect.RequestHandle;

import java.util.HashMap;
import java.util.Map;

public interface TradeApi {
    /**
     * subRouter comes before accountId here but last in queryPositionPaged, so check the argument
     * order on each call.
     */
    RequestHandle submitTrade(int subRouter, String accountId, HashMap<String, Object> request);

    RequestHandle queryCredit(String accountId);

    RequestHandle cancelOrder(String accountId, String cancelId, String stkCd);

    /**
     * amount is typed as an int but price as a String, so callers format the price themselves
     * before the call.
     */
    RequestHandle placeOrder(String accountId, String market, String stockCode, String orderType, int amount, String price);

    RequestHandle modifyOrder(String accountId, String cancelId, String market, String stockCode, String orderType, String price, @retrofit2.http.Body Map<String, Object> amount);

    RequestHandle queryTradeRecord(String accountId, String startDate, String endDate, @retrofit2.http.Body Map<String, Object> query);

    /**
     * The method names follow TradeRequestImpl's, which callers use; several names do not tell
     * what the request is (queryTradeRecord fetches a protocol text, modifyOrder signs one).
     */
    RequestHandle queryPosition(String accountId, HashMap<String, Object> request);

    RequestHandle queryPositionPaged(String accountId, HashMap<String, Object> request, int subRouter);

    /**
     * Methods like this one accept any Map, while the WithParams variants need a HashMap, so a
     * caller holding another Map type must copy it into a HashMap for those.
     */
    RequestHandle queryFund(String accountId, Map<String, Object> request);

    RequestHandle queryDeals(String accountId);

    RequestHandle queryDealsWithParams(String accountId, HashMap<String, Object> request);

    RequestHandle queryEntrusts(String accountId, Map<String, Object> request);

    RequestHandle queryHolders(String accountId);

    RequestHandle queryCreditWithParams(String accountId, HashMap<String, Object> request);

    RequestHandle queryCreditMap(String accountId, Map<String, Object> request);

    RequestHandle queryBankTransfer(String accountId);

    RequestHandle queryHoldersWithParams(String accountId, HashMap<String, Object> request);

    RequestHandle queryHoldersMap(String accountId, Map<String, Object> request);

    RequestHandle queryIpoStatus(String accountId);

    RequestHandle queryBankTransferMap(String accountId, Map<String, Object> request);

    RequestHandle queryDelivery(String accountId);

    RequestHandle queryDeliveryMap(String accountId, Map<String, Object> request);

    RequestHandle queryAccount(String accountId);

    RequestHandle queryIpoStatusMap(String accountId, Map<String, Object> request);

    RequestHandle queryHistory(String accountId, Map<String, Object> request);

    RequestHandle queryIpoQuota(String accountId, Map<String, Object> request);

    RequestHandle queryJoinFund(String accountId, Map<String, Object> request);

    RequestHandle queryKcbAccount(String accountId, Map<String, Object> request);

    RequestHandle queryLimit(String accountId, Map<String, Object> request);

    RequestHandle queryMargin(String accountId, Map<String, Object> request);

    RequestHandle queryNewStock(String accountId, Map<String, Object> request);

    RequestHandle queryOption(String accountId, Map<String, Object> request);

    RequestHandle queryPlate(String accountId, Map<String, Object> request);

    RequestHandle queryQuota(String accountId, Map<String, Object> request);

    RequestHandle queryRepo(String accountId, Map<String, Object> request);

    RequestHandle queryShares(String accountId, Map<String, Object> request);
}
