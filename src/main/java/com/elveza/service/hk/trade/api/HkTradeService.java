/*
 * Wraps HkTradeApi in static methods so callers pass only a base URL and a parameter map while the
 * shared headers come from the signed-in trade account. One Retrofit proxy is built on first use
 * through HttpClientFactory and then reused by every call. The headers are read from
 * HkTradeAccountManager on each call, not cached, so a changed token or fund id applies from the
 * next request on. Most methods send the user's token as em_tg_session and the current fund id as
 * the userId header. fetchPublicKey and fetchCustomer take userId from the caller and send no
 * session. The two quick-login calls send only the fund id. Every method returns an unexecuted
 * Call, so the caller decides when and how to run it.
 */
package com.elveza.service.hk.trade.api;

import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.service.hk.trade.bean.BaseListResponse;
import com.elveza.service.hk.trade.bean.Customer;
import com.elveza.service.hk.trade.bean.HkPublicKey;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import java.util.List;
import java.util.Map;

/**
 * Static facade for Hong Kong trade API calls.
 * <p>
 * Session token and fund id headers are taken from the current trade account.
 */
public class HkTradeService {

    /**
     * Built lazily by getService and kept for the life of the class; it stays null until the first
     * request.
     */
    private static HkTradeApi service;

    /**
     * Creates the Retrofit proxy on first use and returns the cached one afterwards, so
     * HttpClientFactory must be ready before any facade method runs.
     */
    private static HkTradeApi getService() {
        if (service == null) {
            service = HttpClientFactory.getService(HkTradeApi.class);
        }
        return service;
    }

    /**
     * The caller supplies userId here, unlike the session-bearing calls below, which derive it
     * from the current fund id; protocolHost replaces the {protocolHost} segment of the path as
     * is, since the interface marks it encoded.
     */
    public static retrofit2.Call<BaseListResponse<HkPublicKey>> fetchPublicKey(String userId, String protocolHost, Map<String, String> params) {
        return getService().fetchPublicKey(userId, protocolHost, params);
    }

    public static retrofit2.Call<BaseListResponse<Customer>> fetchCustomer(String userId, String protocolHost, Map<String, String> params) {
        return getService().fetchCustomer(userId, protocolHost, params);
    }

    /**
     * Returns a raw Call, so callers must cast the body to BaseListResponse of DailyEntrust
     * themselves; baseUrl becomes the protocolHost path segment.
     */
    public static retrofit2.Call queryDailyEntrusts(String baseUrl, Map<String, String> params) {
        return getService().queryDailyEntrusts(getToken(), getFundId(), baseUrl, params);
    }

    public static retrofit2.Call queryPositions(String baseUrl, Map<String, String> params) {
        return getService().queryPositions(getToken(), getFundId(), baseUrl, params);
    }

    public static retrofit2.Call queryDailyDeals(String baseUrl, Map<String, String> params) {
        return getService().queryDailyDeals(getToken(), getFundId(), baseUrl, params);
    }

    public static retrofit2.Call submitOrder(String baseUrl, Map<String, String> params) {
        return getService().submitOrder(getToken(), getFundId(), baseUrl, params);
    }

    public static retrofit2.Call revokeOrder(String baseUrl, Map<String, String> params) {
        return getService().revokeOrder(getToken(), getFundId(), baseUrl, params);
    }

    public static retrofit2.Call queryStockHolderAccounts(String baseUrl, Map<String, String> params) {
        return getService().queryStockHolderAccounts(getToken(), getFundId(), baseUrl, params);
    }

    public static retrofit2.Call queryStockInfo(String baseUrl, Map<String, String> params) {
        return getService().queryStockInfo(getToken(), getFundId(), baseUrl, params);
    }

    public static retrofit2.Call queryBuySellCounts(String baseUrl, Map<String, String> params) {
        return getService().queryBuySellCounts(getToken(), getFundId(), baseUrl, params);
    }

    public static retrofit2.Call queryRevocableEntrusts(String baseUrl, Map<String, String> params) {
        return getService().queryRevocableEntrusts(getToken(), getFundId(), baseUrl, params);
    }

    public static retrofit2.Call queryTotalFund(String baseUrl, Map<String, String> params) {
        return getService().queryTotalFund(getToken(), getFundId(), baseUrl, params);
    }

    public static retrofit2.Call queryFundDetails(String baseUrl, Map<String, String> params) {
        return getService().queryFundDetails(getToken(), getFundId(), baseUrl, params);
    }

    public static retrofit2.Call queryUsableMoney(String baseUrl, Map<String, String> params) {
        return getService().queryUsableMoney(getToken(), getFundId(), baseUrl, params);
    }

    public static retrofit2.Call queryIpoCount(String baseUrl, Map<String, String> params) {
        return getService().queryIpoCount(getToken(), getFundId(), baseUrl, params);
    }

    public static retrofit2.Call queryHistoryDeals(String baseUrl, Map<String, String> params) {
        return getService().queryHistoryDeals(getToken(), getFundId(), baseUrl, params);
    }

    public static retrofit2.Call queryEntrustHistory(String baseUrl, Map<String, String> params) {
        return getService().queryEntrustHistory(getToken(), getFundId(), baseUrl, params);
    }

    public static retrofit2.Call queryHistoryDealDetails(String baseUrl, Map<String, String> params) {
        return getService().queryHistoryDealDetails(getToken(), getFundId(), baseUrl, params);
    }

    public static retrofit2.Call queryEntrustHistoryDetails(String baseUrl, Map<String, String> params) {
        return getService().queryEntrustHistoryDetails(getToken(), getFundId(), baseUrl, params);
    }

    public static retrofit2.Call queryEntrusts(String baseUrl, Map<String, String> params) {
        return getService().queryEntrusts(getToken(), getFundId(), baseUrl, params);
    }

    public static retrofit2.Call queryNotices(String baseUrl, Map<String, String> params) {
        return getService().queryNotices(getToken(), getFundId(), baseUrl, params);
    }

    /**
     * Sends no em_tg_session header, only the fund id as userId, because the interface method
     * declares no session parameter.
     */
    public static retrofit2.Call openQuickLogin(String baseUrl, Map<String, String> params) {
        return getService().openQuickLogin(getFundId(), baseUrl, params);
    }

    public static retrofit2.Call unlockQuickLogin(String baseUrl, Map<String, String> params) {
        return getService().unlockQuickLogin(getFundId(), baseUrl, params);
    }

    public static retrofit2.Call updateTimeOut(String baseUrl, Map<String, String> params) {
        return getService().updateTimeOut(getToken(), getFundId(), baseUrl, params);
    }

    /**
     * The body is a List instead of a Map, so the converter serializes it as an array; each
     * element is one order to revoke.
     */
    public static retrofit2.Call batchRevokeOrders(String baseUrl, List jsonBatchList) {
        return getService().batchRevokeOrders(getToken(), getFundId(), baseUrl, jsonBatchList);
    }

    /**
     * A null token becomes "", so the em_tg_session header is still sent, with an empty value,
     * instead of being dropped, which Retrofit does for null header values.
     */
    private static String getToken() {
        String token = HkTradeAccountManager.getInstance().getUser().getmToken();
        return token == null ? "" : token;
    }

    /**
     * The current fund id fills the userId header; null maps to "" for the same reason as in
     * getToken.
     */
    private static String getFundId() {
        String fundId = HkTradeAccountManager.getInstance().getCurrentFundId();
        return fundId == null ? "" : fundId;
    }
}
