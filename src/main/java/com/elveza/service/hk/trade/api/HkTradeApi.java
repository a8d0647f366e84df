package com.elveza.service.hk.trade.api;

import com.elveza.service.hk.trade.bean.BaseListResponse;
import com.elveza.service.hk.trade.bean.BatchRevokeResult;
import com.elveza.service.hk.trade.bean.BuySellCount;
import com.elveza.service.hk.trade.bean.BuySellEntrust;
import com.elveza.service.hk.trade.bean.Customer;
import com.elveza.service.hk.trade.bean.DailyDeal;
import com.elveza.service.hk.trade.bean.DailyEntrust;
import com.elveza.service.hk.trade.bean.FundQueryResult;
import com.elveza.service.hk.trade.bean.HKNotic;
import com.elveza.service.hk.trade.bean.HistoryDeal;
import com.elveza.service.hk.trade.bean.HkPublicKey;
import com.elveza.service.hk.trade.bean.HkTimeOutUpdateResult;
import com.elveza.service.hk.trade.bean.IpoCount;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.bean.QuickLoginOpenResult;
import com.elveza.service.hk.trade.bean.QuickLoginUnlockResult;
import com.elveza.service.hk.trade.bean.RevocableEntrust;
import com.elveza.service.hk.trade.bean.RevokeResult;
import com.elveza.service.hk.trade.bean.StockHolderAccount;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.bean.TotalFundInfo;
import com.elveza.service.hk.trade.bean.UsableMoneyResult;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit API interface for Hong Kong trading endpoints.
 * <p>
 * The {protocolHost} path placeholder is replaced at runtime with the actual protocol host.
 */
public interface HkTradeApi {

    // --- Public Key ---
    @POST("{protocolHost}/api/HKCustomer/F40011")
    retrofit2.Call<BaseListResponse<HkPublicKey>> fetchPublicKey(
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body Map params
    );

    // --- Customer Info ---
    @POST("{protocolHost}/api/HKCustomer/F4001")
    retrofit2.Call<BaseListResponse<Customer>> fetchCustomer(
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body Map params
    );

    // --- Daily Entrust Query ---
    @POST("{protocolHost}/api/HKQuery/F4201C")
    retrofit2.Call<BaseListResponse<DailyEntrust>> queryDailyEntrusts(
        @Header("em_tg_session") String sessionToken,
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body Map params
    );

    // --- Entrust List Query ---
    @POST("{protocolHost}/api/HKQuery/F4201A")
    retrofit2.Call<BaseListResponse<DailyEntrust>> queryEntrusts(
        @Header("em_tg_session") String sessionToken,
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body Map params
    );

    // --- Position Query ---
    @POST("{protocolHost}/api/HKQuery/F4204")
    retrofit2.Call<BaseListResponse<Position>> queryPositions(
        @Header("em_tg_session") String sessionToken,
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body Map params
    );

    // --- Quick Login ---
    @POST("{protocolHost}/api/HKCustomer/F4002")
    retrofit2.Call<BaseListResponse<QuickLoginOpenResult>> openQuickLogin(
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body Map params
    );

    // --- Daily Deal Query ---
    @POST("{protocolHost}/api/HKQuery/F4209")
    retrofit2.Call<BaseListResponse<DailyDeal>> queryDailyDeals(
        @Header("em_tg_session") String sessionToken,
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body Map params
    );

    // --- Quick Login Unlock ---
    @POST("{protocolHost}/api/HKCustomer/F4003")
    retrofit2.Call<BaseListResponse<QuickLoginUnlockResult>> unlockQuickLogin(
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body Map params
    );

    // --- Submit Order ---
    @POST("{protocolHost}/api/HKTrade/F4101")
    retrofit2.Call<BaseListResponse<BuySellEntrust>> submitOrder(
        @Header("em_tg_session") String sessionToken,
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body Map params
    );

    // --- Revoke Order ---
    @POST("{protocolHost}/api/HKTrade/F4102")
    retrofit2.Call<BaseListResponse<RevokeResult>> revokeOrder(
        @Header("em_tg_session") String sessionToken,
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body Map params
    );

    // --- Stock Holder Account Query ---
    @POST("{protocolHost}/api/HKAccount/F4305")
    retrofit2.Call<BaseListResponse<StockHolderAccount>> queryStockHolderAccounts(
        @Header("em_tg_session") String sessionToken,
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body Map params
    );

    // --- Stock Info Query ---
    @POST("{protocolHost}/api/HKQuery/F4214")
    retrofit2.Call<BaseListResponse<StockInfo>> queryStockInfo(
        @Header("em_tg_session") String sessionToken,
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body Map params
    );

    // --- Buy Sell Counts Query ---
    @POST("{protocolHost}/api/HKQuery/F4207")
    retrofit2.Call<BaseListResponse<BuySellCount>> queryBuySellCounts(
        @Header("em_tg_session") String sessionToken,
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body Map params
    );

    // --- Revocable Entrust Query ---
    @POST("{protocolHost}/api/HKQuery/F4205")
    retrofit2.Call<BaseListResponse<RevocableEntrust>> queryRevocableEntrusts(
        @Header("em_tg_session") String sessionToken,
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body Map params
    );

    // --- Total Fund Info Query ---
    @POST("{protocolHost}/api/HKAccount/F4302")
    retrofit2.Call<BaseListResponse<TotalFundInfo>> queryTotalFund(
        @Header("em_tg_session") String sessionToken,
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body Map params
    );

    // --- Fund Query (Fund Details) ---
    @POST("{protocolHost}/api/HKAccount/F4303A")
    retrofit2.Call<BaseListResponse<FundQueryResult>> queryFundDetails(
        @Header("em_tg_session") String sessionToken,
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body Map params
    );

    // --- Usable Money ---
    @POST("{protocolHost}/api/HKAccount/F4302A")
    retrofit2.Call<BaseListResponse<UsableMoneyResult>> queryUsableMoney(
        @Header("em_tg_session") String sessionToken,
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body Map params
    );

    // --- IPO Count Query ---
    @POST("{protocolHost}/api/HKQuery/F4501B")
    retrofit2.Call<BaseListResponse<IpoCount>> queryIpoCount(
        @Header("em_tg_session") String sessionToken,
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body Map params
    );

    // --- History Deal Query ---
    @POST("{protocolHost}/api/HKQuery/F4208")
    retrofit2.Call<BaseListResponse<HistoryDeal>> queryHistoryDeals(
        @Header("em_tg_session") String sessionToken,
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body Map params
    );

    // --- Entrust History Query ---
    @POST("{protocolHost}/api/HKQuery/F4202")
    retrofit2.Call<BaseListResponse<DailyEntrust>> queryEntrustHistory(
        @Header("em_tg_session") String sessionToken,
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body Map params
    );

    // --- Entrust History Detail Query ---
    @POST("{protocolHost}/api/HKQuery/F4202A")
    retrofit2.Call<BaseListResponse<DailyEntrust>> queryEntrustHistoryDetails(
        @Header("em_tg_session") String sessionToken,
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body Map params
    );

    // --- History Deal Detail Query ---
    @POST("{protocolHost}/api/HKQuery/F4208A")
    retrofit2.Call<BaseListResponse<DailyDeal>> queryHistoryDealDetails(
        @Header("em_tg_session") String sessionToken,
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body Map params
    );

    // --- Notice Query ---
    @POST("{protocolHost}/api/HKMisc/M201")
    retrofit2.Call<BaseListResponse<HKNotic>> queryNotices(
        @Header("em_tg_session") String sessionToken,
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body Map params
    );

    // --- Session Timeout Update ---
    @POST("{protocolHost}/api/HKCustomer/F4004")
    retrofit2.Call<BaseListResponse<HkTimeOutUpdateResult>> updateTimeOut(
        @Header("em_tg_session") String sessionToken,
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body Map params
    );

    // --- Batch Revoke Orders ---
    @POST("{protocolHost}/api/HKTrade/F4102C")
    retrofit2.Call<BaseListResponse<BatchRevokeResult>> batchRevokeOrders(
        @Header("em_tg_session") String sessionToken,
        @Header("userId") String userId,
        @Path(value = "protocolHost", encoded = true) String protocolHost,
        @Body List jsonBatchList
    );
}
