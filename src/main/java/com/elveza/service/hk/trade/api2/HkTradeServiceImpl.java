/*
 * Implements the Hong Kong trade service by forwarding each query to a static Retrofit call
 * factory in com.elveza.service.hk.trade.api.HkTradeService and reporting the outcome
 * asynchronously on the default EventBus. Every public method follows the same path: it creates a
 * RequestHandle, builds the call from request.buildParams() (buildRecords() for batch revoke),
 * enqueues a callback from newListCallback, binds the call to the handle and returns the handle
 * without waiting. The callback posts an HkTradeMessage whose error code field carries the
 * handle's requestId and whose result code field carries a per-operation dispatch number, so
 * subscribers match replies to requests by those two values. A few server statuses post only a
 * TextValue instead. The class is a lazily created singleton.
 */
package com.elveza.service.hk.trade.api2;

import com.elveza.android.util.helper.Logger2;
import com.elveza.connect.RequestHandle;
import com.elveza.service.hk.trade.message.HkTradeMessage;
import com.elveza.service.hk.trade.message.TextValue;

import com.elveza.service.hk.trade.request.HkTradeRequest;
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

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用于实现港股服务
 */
public class HkTradeServiceImpl implements HkTradeService {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed instance.
     */
    private static volatile HkTradeService instance = null;

    private HkTradeServiceImpl() {
    }

    /**
     * The first null check skips locking once the instance exists; the second check, inside the
     * lock, stops two threads that both passed the first check from each creating an instance.
     */
    public static HkTradeService getInstance() {
        if (instance == null) {
            synchronized (HkTradeServiceImpl.class) {
                if (instance == null) {
                    instance = new HkTradeServiceImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Both string arguments go to fetchPublicKey in the order received, whatever their parameter
     * names say; results are tagged with dispatch number 16.
     */
    @Override
    public RequestHandle queryPublicKey(String firstParam, String buyType, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        Call<BaseListResponse<HkPublicKey>> execute = com.elveza.service.hk.trade.api.HkTradeService.fetchPublicKey(
                firstParam, buyType, request.buildParams());
        // The requestId is read from the handle before enqueueing so the callback captures it; the
        // reply may arrive on another thread at any time after this call.
        execute.enqueue(this.newListCallback(
                handle.requestId, 16, HkPublicKey.class));
        // Binding comes after enqueue, so the handle holds the call that is already in flight.
        handle.bindTarget(execute);
        return handle;
    }


    @Override
    public RequestHandle queryCustomer(String firstParam, String buyType, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        Call<BaseListResponse<Customer>> execute = com.elveza.service.hk.trade.api.HkTradeService.fetchCustomer(firstParam, buyType, request.buildParams());
        // Dispatch number 1; each operation in this class passes its own distinct number, which is
        // the only way a subscriber can tell replies of operations that share a data type apart.
        execute.enqueue(newListCallback(
                handle.requestId, 1, Customer.class));
        handle.bindTarget(execute);
        return handle;
    }

    @Override
    public RequestHandle queryDailyEntrust(String firstParam, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        // DailyEntrust is also the data type for dispatch numbers 18, 20 and 22; subscribers must
        // check the result code, not the data type, to know which query answered.
        Call<BaseListResponse<DailyEntrust>> execute = com.elveza.service.hk.trade.api.HkTradeService.queryDailyEntrusts(firstParam, request.buildParams());
        execute.enqueue(newListCallback(
                handle.requestId, 3, DailyEntrust.class));
        handle.bindTarget(execute);
        return handle;
    }

    @Override
    public RequestHandle queryPosition(String firstParam, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        Call<BaseListResponse<Position>> execute = com.elveza.service.hk.trade.api.HkTradeService.queryPositions(firstParam, request.buildParams());
        execute.enqueue(newListCallback(
                handle.requestId, 4, Position.class));
        handle.bindTarget(execute);
        return handle;
    }

    @Override
    public RequestHandle queryDailyDeal(String firstParam, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        Call<BaseListResponse<DailyDeal>> execute = com.elveza.service.hk.trade.api.HkTradeService.queryDailyDeals(firstParam, request.buildParams());
        execute.enqueue(newListCallback(
                handle.requestId, 5, DailyDeal.class));
        handle.bindTarget(execute);
        return handle;
    }

    @Override
    public RequestHandle queryBuySellEntrust(String firstParam, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        Call<BaseListResponse<BuySellEntrust>> execute = com.elveza.service.hk.trade.api.HkTradeService.submitOrder(firstParam, request.buildParams());
        execute.enqueue(newListCallback(
                handle.requestId, 6, BuySellEntrust.class));
        handle.bindTarget(execute);
        return handle;
    }

    @Override
    public RequestHandle queryRevokeResult(String firstParam, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        Call<BaseListResponse<RevokeResult>> execute = com.elveza.service.hk.trade.api.HkTradeService.revokeOrder(firstParam, request.buildParams());
        execute.enqueue(newListCallback(
                handle.requestId, 7, RevokeResult.class));
        handle.bindTarget(execute);
        return handle;
    }

    @Override
    public RequestHandle queryBatchRevoke(String firstParam, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        // Batch revoke is the only operation that sends request.buildRecords() rather than
        // request.buildParams().
        Call<BaseListResponse<BatchRevokeResult>> execute = com.elveza.service.hk.trade.api.HkTradeService.batchRevokeOrders(firstParam, request.buildRecords());
        execute.enqueue(newListCallback(
                handle.requestId, 8, BatchRevokeResult.class));
        handle.bindTarget(execute);
        return handle;
    }

    @Override
    public RequestHandle queryStockHolderAccount(String firstParam, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        Call<BaseListResponse<StockHolderAccount>> execute = com.elveza.service.hk.trade.api.HkTradeService.queryStockHolderAccounts(firstParam, request.buildParams());
        execute.enqueue(newListCallback(
                handle.requestId, 9, StockHolderAccount.class));
        handle.bindTarget(execute);
        return handle;
    }

    @Override
    public RequestHandle queryStockInfo(String firstParam, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        Call<BaseListResponse<StockInfo>> execute = com.elveza.service.hk.trade.api.HkTradeService.queryStockInfo(firstParam, request.buildParams());
        execute.enqueue(newListCallback(
                handle.requestId, 10, StockInfo.class));
        handle.bindTarget(execute);
        return handle;
    }

    @Override
    public RequestHandle queryBuySellCount(String firstParam, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        Call<BaseListResponse<BuySellCount>> execute = com.elveza.service.hk.trade.api.HkTradeService.queryBuySellCounts(firstParam, request.buildParams());
        execute.enqueue(newListCallback(
                handle.requestId, 11, BuySellCount.class));
        handle.bindTarget(execute);
        return handle;
    }

    @Override
    public RequestHandle queryRevocableEntrust(String firstParam, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        Call<BaseListResponse<RevocableEntrust>> execute = com.elveza.service.hk.trade.api.HkTradeService.queryRevocableEntrusts(firstParam, request.buildParams());
        execute.enqueue(newListCallback(
                handle.requestId, 12, RevocableEntrust.class));
        handle.bindTarget(execute);
        return handle;
    }

    @Override
    public RequestHandle queryTotalFundInfo(String firstParam, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        Call<BaseListResponse<TotalFundInfo>> execute = com.elveza.service.hk.trade.api.HkTradeService.queryTotalFund(firstParam, request.buildParams());
        execute.enqueue(newListCallback(
                handle.requestId, 13, TotalFundInfo.class));
        handle.bindTarget(execute);
        return handle;
    }

    @Override
    public RequestHandle queryFundQuery(String firstParam, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        Call<BaseListResponse<FundQueryResult>> execute = com.elveza.service.hk.trade.api.HkTradeService.queryFundDetails(firstParam, request.buildParams());
        execute.enqueue(newListCallback(
                handle.requestId, 14, FundQueryResult.class));
        handle.bindTarget(execute);
        return handle;
    }

    @Override
    public RequestHandle queryUsableMoney(String firstParam, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        Call<BaseListResponse<UsableMoneyResult>> execute = com.elveza.service.hk.trade.api.HkTradeService.queryUsableMoney(firstParam, request.buildParams());
        execute.enqueue(newListCallback(
                handle.requestId, 15, UsableMoneyResult.class));
        handle.bindTarget(execute);
        return handle;
    }

    @Override
    public RequestHandle queryIpoCount(String firstParam, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        Call<BaseListResponse<IpoCount>> execute = com.elveza.service.hk.trade.api.HkTradeService.queryIpoCount(firstParam, request.buildParams());
        execute.enqueue(newListCallback(
                handle.requestId, 17, IpoCount.class));
        handle.bindTarget(execute);
        return handle;
    }

    @Override
    public RequestHandle queryDailyEntrustHistory(String firstParam, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        // Dispatch 18 for entrust history; queryDailyEntrustList below uses 20 and
        // queryDailyDealHistory uses 21, so the numbers do not follow the order of the methods in
        // this file.
        Call<BaseListResponse<DailyEntrust>> execute = com.elveza.service.hk.trade.api.HkTradeService.queryEntrustHistory(firstParam, request.buildParams());
        execute.enqueue(newListCallback(
                handle.requestId, 18, DailyEntrust.class));
        handle.bindTarget(execute);
        return handle;
    }

    @Override
    public RequestHandle queryHistoryDeal(String firstParam, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        Call<BaseListResponse<HistoryDeal>> execute = com.elveza.service.hk.trade.api.HkTradeService.queryHistoryDeals(firstParam, request.buildParams());
        execute.enqueue(newListCallback(
                handle.requestId, 19, HistoryDeal.class));
        handle.bindTarget(execute);
        return handle;
    }

    @Override
    public RequestHandle queryDailyDealHistory(String firstParam, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        Call<BaseListResponse<DailyDeal>> execute = com.elveza.service.hk.trade.api.HkTradeService.queryHistoryDealDetails(firstParam, request.buildParams());
        // Dispatch number 21, while the next method uses 20; a subscriber keyed on these values
        // must use them exactly as written here.
        execute.enqueue(newListCallback(
                handle.requestId, 21, DailyDeal.class));
        handle.bindTarget(execute);
        return handle;
    }

    @Override
    public RequestHandle queryDailyEntrustList(String firstParam, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        Call<BaseListResponse<DailyEntrust>> execute = com.elveza.service.hk.trade.api.HkTradeService.queryEntrustHistoryDetails(firstParam, request.buildParams());
        execute.enqueue(newListCallback(
                handle.requestId, 20, DailyEntrust.class));
        handle.bindTarget(execute);
        return handle;
    }

    @Override
    public RequestHandle queryDailyEntrustRange(String firstParam, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        Call<BaseListResponse<DailyEntrust>> execute = com.elveza.service.hk.trade.api.HkTradeService.queryEntrusts(firstParam, request.buildParams());
        execute.enqueue(newListCallback(
                handle.requestId, 22, DailyEntrust.class));
        handle.bindTarget(execute);
        return handle;
    }

    @Override
    public RequestHandle queryHkNotice(String firstParam, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        Call<BaseListResponse<HKNotic>> execute = com.elveza.service.hk.trade.api.HkTradeService.queryNotices(firstParam, request.buildParams());
        execute.enqueue(newListCallback(
                handle.requestId, 23, HKNotic.class));
        handle.bindTarget(execute);
        return handle;
    }

    @Override
    public RequestHandle queryQuickLoginOpen(String firstParam, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        Call<BaseListResponse<QuickLoginOpenResult>> execute = com.elveza.service.hk.trade.api.HkTradeService.openQuickLogin(firstParam, request.buildParams());
        execute.enqueue(newListCallback(
                handle.requestId, 24, QuickLoginOpenResult.class));
        handle.bindTarget(execute);
        return handle;
    }

    @Override
    public RequestHandle queryQuickLoginUnlock(String firstParam, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        Call<BaseListResponse<QuickLoginUnlockResult>> execute = com.elveza.service.hk.trade.api.HkTradeService.unlockQuickLogin(firstParam, request.buildParams());
        execute.enqueue(newListCallback(
                handle.requestId, 25, QuickLoginUnlockResult.class));
        handle.bindTarget(execute);
        return handle;
    }

    @Override
    public RequestHandle queryTimeoutUpdate(String firstParam, HkTradeRequest request) {
        RequestHandle handle = new RequestHandle();
        Call<BaseListResponse<HkTimeOutUpdateResult>> execute = com.elveza.service.hk.trade.api.HkTradeService.updateTimeOut(firstParam, request.buildParams());
        execute.enqueue(newListCallback(
                handle.requestId, 26, HkTimeOutUpdateResult.class));
        handle.bindTarget(execute);
        return handle;
    }


    /**
     * Builds the shared callback that turns a BaseListResponse into EventBus posts. A missing
     * response or body, and any transport failure, yields a plain message with HTTP code 0 and a
     * fixed network text. Status 0 yields a silent success carrying Data with status 0. Statuses
     * -2, 9, 16 and 610355 post only a TextValue with the server message, so no HkTradeMessage
     * with this requestId is posted for them. Any other status, for example 5, yields an
     * HkTradeMessage with HTTP code 200, status 5, the server message and Data.
     */
    private <T> Callback<BaseListResponse<T>> newListCallback(
            final int requestId, final int dispatchType, final Class<T> clazz) {
        return new Callback<BaseListResponse<T>>() {

            @Override
            public void onResponse(Call<BaseListResponse<T>> call, Response<BaseListResponse<T>> response) {
                // In Retrofit, body() is null for non-2xx HTTP responses, so server errors reach
                // subscribers looking the same as lost connectivity.
                if (null == response || null == response.body()) {
                    postMessage(requestId, dispatchType, 0, "您的网络好像不太流畅，请检查您的网络设置后重试。");
                } else {
                    // Every response with a body is logged at error level under the tag "Trade"
                    // with its status and message, before the status is examined.
                    Logger2.e("Trade", response.body().Status + ">>>>>>" + response.body().Message);
                    switch (response.body().Status) {
                        // 这些状态只把消息文本发出去
                        case -2:
                        case 9:
                        case 16:
                        case 610355:
                            // A TextValue carries only the message text, so a subscriber waiting
                            // for this requestId or dispatch number receives no reply for these
                            // statuses.
                            EventBus.getDefault().post(
                                    new TextValue(response.body().Message));
                            break;
                        case 0:
                            // 操作成功 任务完成
                            postSuccess(requestId, dispatchType, 200, 0, response.body().Message,
                                    response.body().Data);
                            break;
                        default:
                            // The server status is passed on as the message status, so subscribers
                            // see the raw business code together with any Data the server
                            // returned.
                            postDetailedResult(requestId, dispatchType, 200, response.body().Status, response.body().Message, response.body().Data);
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseListResponse<T>> call, Throwable t) {
                // Posts the same text and HTTP code 0 as the missing-body branch, so subscribers
                // cannot tell a thrown failure from an empty response.
                postMessage(requestId, dispatchType, 0, "您的网络好像不太流畅，请检查您的网络设置后重试。");
            }
        };
    }

    /**
     * Success path: passes every value through to postResult with no extra object.
     */
    private static void postSuccess(
            int requestId, int dispatchType, int httpStatus, int resultType, String msg, Object data) {
        postResult(requestId, dispatchType, httpStatus, resultType, msg, data, null);
    }

    /**
     * The only poster in this class that marks the message silent and sets an extra object; field
     * order in the chain is requestId into the error code, dispatch number into the result code.
     */
    private static void postResult(
            int requestId, int dispatchType, int httpStatus, int resultType, String msg,
            Object data, Object extra) {
        HkTradeMessage baseMessage = new HkTradeMessage();
        baseMessage.setErrorCode(requestId)
                .setResultCode(dispatchType)
                .setSilent()
                .setHttpCode(httpStatus)
                .setMessage(msg)
                .setData(data)
                .setExtra(extra);
        // Status is set in a separate statement after the builder chain, not as part of it.
        baseMessage.setStatus(resultType);
        EventBus.getDefault().post(baseMessage);
    }

    /**
     * Forwards to postDetailedResult with no data.
     */
    private static void postError(
            int requestId, int dispatchType, int httpStatus, int resultType, String msg) {
        postDetailedResult(requestId, dispatchType, httpStatus, resultType, msg, null);
    }

    /**
     * Like postResult but without setSilent and without an extra, used for non-zero, non-text
     * statuses so the message is posted in the non-silent form.
     */
    private static void postDetailedResult(
            int requestId, int dispatchType, int httpStatus, int resultType, String msg,
            Object data) {

        HkTradeMessage baseMessage = new HkTradeMessage();
        baseMessage.setErrorCode(requestId)
                .setResultCode(dispatchType)
                .setHttpCode(httpStatus)
                .setData(data)
                .setMessage(msg);
        baseMessage.setStatus(resultType);
        EventBus.getDefault().post(baseMessage);
    }

    /**
     * Posts a message with no status, data or extra; only the failure branches of newListCallback
     * call it.
     */
    private static void postMessage(
            int requestId, int dispatchType, int httpStatus, String msg) {
        HkTradeMessage baseMessage = new HkTradeMessage();
        baseMessage.setErrorCode(requestId)
                .setResultCode(dispatchType)
                .setHttpCode(httpStatus)
                .setMessage(msg);
        EventBus.getDefault().post(baseMessage);
    }

}
