/*
 * Issues trade-related HTTP requests through MessageApi's Retrofit calls and reports the outcomes
 * to listeners on the default EventBus. Most public methods follow one pattern. They create a
 * RequestHandle, build a Call, and enqueue it with a callback made for the handle's requestId and
 * a fixed message-type number. Then they bind the call to the handle and return the handle at
 * once, so results arrive later as events rather than as return values. Subscribers tell replies
 * apart by the requestId and type carried in each TradeEvent or HkTradeMessage. The private
 * callback factories decide how a reply becomes an event: raw strings are forwarded unparsed,
 * while envelope beans are checked against a Status field whose success value differs between bean
 * types.
 */
package com.elveza.service.trade.api;

import android.content.Intent;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.connect.EMCallback;
import com.elveza.connect.RequestHandle;
import com.elveza.service.hk.trade.bean.BaseListResponse;
import com.elveza.service.hk.trade.message.HkTradeMessage;
import com.elveza.service.trade.api2.MessageApi;
import com.elveza.service.trade.bean.MessageConfigs;
import com.elveza.service.trade.bean.Messages;
import com.elveza.service.trade.bean.Notic;
import com.elveza.service.trade.bean.NoticPostClickAction;
import com.elveza.service.trade.bean.QuickLoginProtocolResult;
import com.elveza.service.trade.bean.TradeHoldAds;
import com.elveza.service.trade.bean.ggt.GGTExchangeRate;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.event.TradeEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps no per-request fields; each request method builds its own handle, parameter maps and
 * callback, and the only static field is the singleton reference.
 */
public class TradeRequestImpl implements TradeApi {

    /**
     * volatile ensures that a thread which reads a non-null reference also sees the fully
     * constructed object, which the unlocked first check in getInstance relies on.
     */
    private volatile static TradeApi instance;

    private TradeRequestImpl() {
    }

    public static TradeApi getInstance() {
        //双重校验锁
        if(instance==null){
            synchronized (TradeRequestImpl.class){
                // This second check, made under the lock, stops two threads that both saw null in
                // the first check from each creating an instance.
                if(instance==null){
                    instance=new TradeRequestImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the callback used by most raw-text requests; callers pass the RequestHandle's
     * requestId as appCode. On success the whole body string goes into the TradeEvent with status
     * 0 and error code 0, leaving any parsing to the subscriber. On the error path a TradeEvent
     * with status -1 and the text "network error" is posted, without setting an error code.
     */
    private static Callback<String> stringCallback(final int appCode, final int msgType) {
        return new EMCallback<String>() {

            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String result = response.body();
                EventBus.getDefault().post(new TradeEvent(appCode, msgType, 0, result, null).setErrorCode(0));
            }

            @Override
            public void onError(Call<String> call, Throwable t) {
                EventBus.getDefault().post(new TradeEvent(appCode, msgType, -1, "network error"));
            }
        };
    }

    /**
     * Handles replies wrapped in Messages, where Status 1 counts as success and Result becomes the
     * event data via postResult. Any other Status goes through postError with the server's own
     * status and message. For example, Status 0 with Message "expired" yields a non-result event
     * with status 0, message "expired" and no data.
     */
    private static Callback<Messages> messagesCallback(final int appCode, final int msgType) {
        return new EMCallback<Messages>() {
            @Override
            public void onSuccess(Call<Messages> b_, Response<Messages> response) {
                Messages result = response.body();
                // Status and message are logged for every reply before branching, so failures
                // appear in the log even when no subscriber handles the event.
                Logger2.e("Trade", result.Status + ">>>>>>" + result.Message);
                if (result.Status != 1)
                    postError(appCode, msgType, result.Status, result.Message);
                else
                    postResult(appCode, msgType, result.Status, result.Message, result.Result);
            }

            @Override
            public void onError(Call<Messages> b_, Throwable throwable) {
                postNetworkError(appCode, msgType);
            }
        };
    }

    /**
     * Applies the same Status-1 rule as messagesCallback to MessageConfigs, so the event data
     * carries that bean's Result field.
     */
    private static Callback<MessageConfigs> messageConfigsCallback(final int appCode, final int msgType) {
        return new EMCallback<MessageConfigs>() {
            @Override
            public void onSuccess(Call<MessageConfigs> b_, Response<MessageConfigs> response) {
                MessageConfigs result = response.body();
                Logger2.e("Trade", result.Status + ">>>>>>" + result.Message);
                if (result.Status != 1)
                    postError(appCode, msgType, result.Status, result.Message);
                else
                    postResult(appCode, msgType, result.Status, result.Message, result.Result);
            }

            @Override
            public void onError(Call<MessageConfigs> b_, Throwable throwable) {
                postNetworkError(appCode, msgType);
            }
        };
    }

    /**
     * Plain success post with no extra payload; it forwards to postResultWithData with a null aux.
     */
    private static void postResult(int appCode, int msgType, int status, String message, Object data) {
        postResultWithData(appCode, msgType, status, message, data, null);
    }

    /**
     * The only post helper that calls asResult(), which is what separates a success event from one
     * built by postError. data goes into the data slot and aux into the extra slot.
     */
    private static void postResultWithData(int appCode, int msgType, int status, String message, Object data, Object aux) {
        EventBus.getDefault().post(new TradeEvent().setRequestId(appCode).setType(msgType).asResult().setStatus(status).setMessage(message).setData(data).setExtra(aux));
    }

    /**
     * Posts an event without asResult and without data. The status and message are whatever the
     * caller supplies, including the null message sent by noticeCallback's error path.
     */
    private static void postError(int appCode, int msgType, int status, String message) {
        EventBus.getDefault().post(new TradeEvent().setRequestId(appCode).setType(msgType).setStatus(status).setMessage(message));
    }

    private static void postCodedResult(int appCode, int msgType, int resultCode, String message, Object data) {
        EventBus.getDefault().post(new TradeEvent().setRequestId(appCode).setType(msgType).setStatus(resultCode).setMessage(message).setExtra(data));
    }

    /**
     * Envelope callbacks report transport failures as status -1. The text ends in "!", unlike the
     * "network error" posted by the string callbacks, so code that compares message text meets
     * both forms.
     */
    private static void postNetworkError(int appCode, int msgType) {
        postError(appCode, msgType, -1, "network error!");
    }

    /**
     * Typical request shape: the handle is created first so that its requestId can be captured in
     * the callback before enqueue. bindTarget runs after enqueue, so the call is already in flight
     * when the handle is returned. The raw reply arrives as a TradeEvent of type 100.
     */
    @Override
    public RequestHandle queryAccount(String type) {
        RequestHandle requestHandle = new RequestHandle();
        Call<String> callback = MessageApi.getTextPlain(type);
        callback.enqueue(stringCallback(requestHandle.requestId, 100));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }


    /**
     * Same flow as queryAccount through MessageApi.postTextPlain, reported as type 102.
     */
    @Override
    public RequestHandle queryDeals(String type) {
        RequestHandle requestHandle = new RequestHandle();
        Call<String> callback = MessageApi.postTextPlain(type);
        callback.enqueue(stringCallback(requestHandle.requestId, 102));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Reported as type 101 through MessageApi.putTextPlain; the type numbers do not follow the
     * order of the methods.
     */
    @Override
    public RequestHandle queryCredit(String type) {
        RequestHandle requestHandle = new RequestHandle();
        Call<String> callback = MessageApi.putTextPlain(type);
        callback.enqueue(stringCallback(requestHandle.requestId, 101));
        requestHandle.bindTarget(callback);
        return requestHandle;

    }

    /**
     * An empty map goes in the second argument and the caller's params in the third. The reply is
     * parsed as Messages and reaches subscribers as type 103 only after the Status-1 check in
     * messagesCallback.
     */
    @Override
    public RequestHandle queryFund(String type,
                                   Map<String, Object> params) {
        RequestHandle requestHandle = new RequestHandle();
        Call<Messages> callback = MessageApi.getMessageMain(type, new HashMap<String, Object>(), params);
        callback.enqueue(messagesCallback(requestHandle.requestId, 103));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Messages reply reported as type 107, with the same empty-map and caller-params argument
     * order as queryFund.
     */
    @Override
    public RequestHandle queryEntrusts(String type,
                                       Map<String, Object> params) {
        RequestHandle requestHandle = new RequestHandle();
        Call<Messages> callback = MessageApi.postMessageList(type, new HashMap<String, Object>(), params);
        callback.enqueue(messagesCallback(requestHandle.requestId, 107));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Reply parsed as MessageConfigs and reported as type 104 through messageConfigsCallback.
     */
    @Override
    public RequestHandle queryCreditMap(String type,
                                        Map<String, Object> params) {
        RequestHandle requestHandle = new RequestHandle();
        Call<MessageConfigs> callback = MessageApi.getMessageConfigs(type, new HashMap<String, Object>(), params);
        callback.enqueue(messageConfigsCallback(requestHandle.requestId, 104));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Type 106 is also posted by placeOrder, so a subscriber listening for 106 has to match on
     * requestId to know which call answered.
     */
    @Override
    public RequestHandle queryHoldersMap(String type,
                                         Map<String, Object> params) {
        RequestHandle requestHandle = new RequestHandle();
        Call<String> callback = MessageApi.getText(type, new HashMap<String, Object>(), params);
        callback.enqueue(stringCallback(requestHandle.requestId, 106));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Raw-text reply reported as type 105.
     */
    @Override
    public RequestHandle queryBankTransferMap(String type,
                                              Map<String, Object> params) {
        RequestHandle requestHandle = new RequestHandle();
        Call<String> callback = MessageApi.postText(type, new HashMap<String, Object>(), params);
        callback.enqueue(stringCallback(requestHandle.requestId, 105));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Builds the query map itself, with empty path params. ucid, zjzh, accessToken and the stored
     * hardware info are added only when non-null. mno is always added as a boxed Integer, state is
     * added even when null, and FMd5 is always sent as an empty string. The raw reply is posted as
     * type 106.
     */
    @Override
    public RequestHandle placeOrder(String type, String ucid, String zjzh, String accessToken, int mno, String state) {
        RequestHandle requestHandle = new RequestHandle();
        HashMap<String, Object> pathParams = new HashMap<>();
        Map<String, Object> queryParams = new HashMap<>();
        putIfNotNull(queryParams, "ucid", ucid);
        putIfNotNull(queryParams, "zjzh", zjzh);
        queryParams.put("mno", mno);
        queryParams.put("state", state);
        putIfNotNull(queryParams, "accessToken", accessToken);
        // Reads the hardware info from the user held by UserInfo, so a user object must be present
        // when this method runs.
        putIfNotNull(queryParams, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        queryParams.put("FMd5", "");
        Call<String> callback = MessageApi.putText(type, pathParams, queryParams);
        callback.enqueue(stringCallback(requestHandle.requestId, 106));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Raw-text reply through MessageApi.deleteText, reported as type 108.
     */
    @Override
    public RequestHandle queryDeliveryMap(String type,
                                          Map<String, Object> params) {
        RequestHandle requestHandle = new RequestHandle();
        Call<String> callback = MessageApi.deleteText(type, new HashMap<String, Object>(), params);
        callback.enqueue(stringCallback(requestHandle.requestId, 108));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Type 109 is shared by queryIpoStatusMap, queryHistory and cancelOrder, so only the requestId
     * tells their events apart.
     */
    @Override
    public RequestHandle queryIpoStatusMap(String type,
                                           Map<String, Object> params) {
        RequestHandle requestHandle = new RequestHandle();
        Call<String> callback = MessageApi.getNoticeText(type, new HashMap<String, Object>(), params);
        callback.enqueue(stringCallback(requestHandle.requestId, 109));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Uses the same MessageApi.postNoticeText call as queryPlate, which reports as 126 instead of
     * 109.
     */
    @Override
    public RequestHandle queryHistory(String type, Map<String, Object> params) {
        RequestHandle requestHandle = new RequestHandle();
        Call<String> callback = MessageApi.postNoticeText(type, new HashMap<String, Object>(), params);
        callback.enqueue(stringCallback(requestHandle.requestId, 109));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * FundCode, Uid and the hardware info are added only when non-null, and FMd5 is always an
     * empty string. The request goes through getAdText with empty path params, and the reply is
     * raw text under type 109.
     */
    @Override
    public RequestHandle cancelOrder(String type, String fundCode, String uid) {
        RequestHandle requestHandle = new RequestHandle();
        HashMap<String, Object> pathParams = new HashMap<>();
        Map<String, Object> queryParams = new HashMap<>();
        putIfNotNull(queryParams, "FundCode", fundCode);
        putIfNotNull(queryParams, "Uid", uid);
        putIfNotNull(queryParams, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        // FMd5 is present on every call even though it carries no value, matching placeOrder.
        queryParams.put("FMd5", "");
        Call<String> callback = MessageApi.getAdText(type, pathParams, queryParams);
        callback.enqueue(stringCallback(requestHandle.requestId, 109));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Raw-text reply through getTextWithForm, reported as type 110.
     */
    @Override
    public RequestHandle queryHolders(String type) {
        RequestHandle requestHandle = new RequestHandle();
        Call<String> callback = MessageApi.getTextWithForm(type);
        callback.enqueue(stringCallback(requestHandle.requestId, 110));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Reported as type 111. queryDelivery makes the identical MessageApi call and differs only in
     * its type number.
     */
    @Override
    public RequestHandle queryBankTransfer(String type) {
        RequestHandle requestHandle = new RequestHandle();
        Call<String> callback = MessageApi.postTextWithForm(type);
        callback.enqueue(stringCallback(requestHandle.requestId, 111));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Same postTextWithForm call as queryBankTransfer; only type 114 versus 111 separates their
     * replies.
     */
    @Override
    public RequestHandle queryDelivery(String type) {
        RequestHandle requestHandle = new RequestHandle();
        Call<String> callback = MessageApi.postTextWithForm(type);
        callback.enqueue(stringCallback(requestHandle.requestId, 114));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Sends an empty map with the type and routes the reply through stringCallbackAlt, which
     * builds the same events as stringCallback, here under type 115.
     */
    @Override
    public RequestHandle queryIpoStatus(String type) {
        RequestHandle requestHandle = new RequestHandle();
        Call<String> callback = MessageApi.getResponseText(type, new HashMap<String, Object>());
        callback.enqueue(stringCallbackAlt(requestHandle.requestId, 115));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Instance-method twin of stringCallback. Success posts the body with status 0 and error code
     * 0; the error path posts status -1 with "network error".
     */
    private Callback<String> stringCallbackAlt(final int appCode, final int msgType) {
        return new EMCallback<String>() {

            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String result = response.body();
                EventBus.getDefault().post(new TradeEvent(appCode, msgType, 0, result, null).setErrorCode(0));
            }

            @Override
            public void onError(Call<String> call, Throwable t) {
                EventBus.getDefault().post(new TradeEvent(appCode, msgType, -1, "network error"));
            }
        };
    }

    /**
     * Leaves the key out entirely when the value is null, so optional fields are absent from the
     * request map rather than stored with null values. Empty strings still pass and are sent.
     */
    protected static void putIfNotNull(Map<String, Object> param, String key, String value) {
        if (value != null) {
            param.put(key, value);
        }
    }

    /**
     * Unlike the other requests, the caller supplies appCode. The handle's requestId still
     * identifies the event, while appCode is handed to noticeCallback, which places it in the
     * event's status slot. The reply is parsed as Notic and reported as type 116.
     */
    @Override
    public RequestHandle submitTrade(int appCode, String type,
                                     HashMap<String, Object> params) {
        RequestHandle requestHandle = new RequestHandle();
        Call<Notic> callback = MessageApi.getNotic(type, params);
        callback.enqueue(noticeCallback(appCode, requestHandle.requestId, 116));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Success here is Status 0, not 1 as in messagesCallback. Status 0 posts a result event with
     * result.Data, while -1 and every other status post an error event with the server's message.
     * The error path posts a null message. In every branch the event's status is appCode rather
     * than result.Status: for example, appCode 7 with Status -1 gives an error event whose status
     * is 7.
     */
    private Callback<Notic> noticeCallback(final int appCode, final int requestCode, final int msgType) {
        return new EMCallback<Notic>() {
            @Override
            public void onSuccess(Call<Notic> b_, Response<Notic> response) {
                Notic result = response.body();

                switch (result.Status) {
                    case 0:
                        postResult(requestCode, msgType, appCode, result.Message, result.Data);
                        break;
                    // The -1 case and the default case post identical events.
                    case -1:
                        postError(requestCode, msgType, appCode, result.Message);
                        break;
                    default:
                        postError(requestCode, msgType, appCode, result.Message);
                        break;
                }
            }

            @Override
            public void onError(Call<Notic> b_, Throwable throwable) {
                postError(requestCode, msgType, appCode, null);
            }
        };
    }

    /**
     * The reply goes to noticClickCallback, which only writes log lines, so no event of type 117
     * is posted for this request.
     */
    @Override
    public RequestHandle queryPosition(String type, HashMap<String, Object> params) {
        RequestHandle requestHandle = new RequestHandle();
        Call<NoticPostClickAction> callback = MessageApi.getNoticPostClick(type, params);
        callback.enqueue(noticClickCallback(requestHandle.requestId, 117));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * pageIndex is passed to tradeHoldAdsCallback as its message type, so only 118 and 119 have
     * any effect. 118 posts the body, 119 writes a log line, and any other value produces nothing.
     * The caller's params go in the third argument, after an empty map.
     */
    @Override
    public RequestHandle queryPositionPaged(String type,
                                            HashMap<String, Object> params, int pageIndex) {
        RequestHandle requestHandle = new RequestHandle();
        Call<TradeHoldAds> callback = MessageApi.getTradeHoldAds(type, new HashMap<String, Object>(), params);
        callback.enqueue(tradeHoldAdsCallback(requestHandle.requestId, pageIndex));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Logs Status 0 as success, and Status -1 or a transport failure as fail. Other statuses
     * produce no log line.
     */
    private Callback<NoticPostClickAction> noticClickCallback(final int requestCode, final int msgType) {
        return new EMCallback<NoticPostClickAction>() {
            @Override
            public void onSuccess(Call<NoticPostClickAction> b_,
                                  Response<NoticPostClickAction> response) {
                NoticPostClickAction result = response.body();
                switch (result.Status) {
                    case 0:
                        Logger2.debug("Notic request: ", "点击事件响应：Success");
                        break;
                    case -1:
                        Logger2.debug("Notic request: ", "点击事件响应：Fail");
                        break;
                }
            }

            @Override
            public void onError(Call<NoticPostClickAction> b_, Throwable throwable) {
                Logger2.debug("Notic request: ", "点击事件响应：Fail");
            }
        };
    }

    /**
     * For msgType 118 the body is posted through postResult as a result event with status -1 and
     * an empty message, so for this type status -1 accompanies data. For 119 only a log line is
     * written.
     */
    private Callback<TradeHoldAds> tradeHoldAdsCallback(final int requestCode, final int msgType) {
        return new EMCallback<TradeHoldAds>() {

            @Override
            public void onSuccess(Call<TradeHoldAds> b_, Response<TradeHoldAds> response) {
                if (msgType == 119) {
                    Logger2.debug("getTradeHoldAdsCallback: ", "-------------------> close Success");
                } else if (msgType == 118) {
                    TradeHoldAds result = response.body();
                    postResult(requestCode, msgType, -1, "", result);
                }
            }

            @Override
            public void onError(Call<TradeHoldAds> b_, Throwable throwable) {

            }
        };
    }

    /**
     * Messages reply through getMessagesHk, reported as type 120 under the same Status-1 rule as
     * queryFund.
     */
    @Override
    public RequestHandle queryIpoQuota(String type, Map<String, Object> params) {
        RequestHandle requestHandle = new RequestHandle();
        Call<Messages> callback = MessageApi.getMessagesHk(type, new HashMap<String, Object>(), params);
        callback.enqueue(messagesCallback(requestHandle.requestId, 120));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Messages reply through postMessagesHk, reported as type 121.
     */
    @Override
    public RequestHandle queryJoinFund(String type, Map<String, Object> params) {
        RequestHandle requestHandle = new RequestHandle();
        Call<Messages> callback = MessageApi.postMessagesHk(type, new HashMap<String, Object>(), params);
        callback.enqueue(messagesCallback(requestHandle.requestId, 121));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * MessageConfigs reply reported as type 122. queryHoldersWithParams also posts 122 but with a
     * raw string body, so subscribers must use the requestId to know which shape the data has.
     */
    @Override
    public RequestHandle queryKcbAccount(String type, Map<String, Object> params) {
        RequestHandle requestHandle = new RequestHandle();
        Call<MessageConfigs> callback = MessageApi.getMessageConfigsHk(type, new HashMap<String, Object>(), params);
        callback.enqueue(messageConfigsCallback(requestHandle.requestId, 122));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * The only request routed through hkStringCallback, so its type-123 replies are posted as
     * HkTradeMessage events rather than TradeEvent.
     */
    @Override
    public RequestHandle queryLimit(String type, Map<String, Object> params) {
        RequestHandle requestHandle = new RequestHandle();
        Call<String> callback = MessageApi.getTextHk(type, new HashMap<String, Object>(), params);
        callback.enqueue(hkStringCallback(requestHandle.requestId, 123));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Raw-text reply through postTextHk, reported as type 124.
     */
    @Override
    public RequestHandle queryMargin(String type, Map<String, Object> params) {
        RequestHandle requestHandle = new RequestHandle();
        Call<String> callback = MessageApi.postTextHk(type, new HashMap<String, Object>(), params);
        callback.enqueue(stringCallback(requestHandle.requestId, 124));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Raw-text reply through putTextHk, reported as type 125.
     */
    @Override
    public RequestHandle queryNewStock(String type, Map<String, Object> params) {
        RequestHandle requestHandle = new RequestHandle();
        Call<String> callback = MessageApi.putTextHk(type, new HashMap<String, Object>(), params);
        callback.enqueue(stringCallback(requestHandle.requestId, 125));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Reported as type 126, which queryPlate also posts.
     */
    @Override
    public RequestHandle queryOption(String type, Map<String, Object> params) {
        RequestHandle requestHandle = new RequestHandle();
        Call<String> callback = MessageApi.deleteTextHk(type, new HashMap<String, Object>(), params);
        callback.enqueue(stringCallback(requestHandle.requestId, 126));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Same MessageApi call as queryHistory, but its replies are reported as type 126.
     */
    @Override
    public RequestHandle queryPlate(String type, Map<String, Object> params) {
        RequestHandle requestHandle = new RequestHandle();
        Call<String> callback = MessageApi.postNoticeText(type, new HashMap<String, Object>(), params);
        callback.enqueue(stringCallback(requestHandle.requestId, 126));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Builds the same status, body and error-code values as stringCallback, but posts
     * HkTradeMessage, so listeners must subscribe to that event class.
     */
    private static Callback<String> hkStringCallback(final int appCode, final int msgType) {
        return new EMCallback<String>() {

            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String result = response.body();
                EventBus.getDefault().post(new HkTradeMessage(appCode, msgType, 0, result, null).setErrorCode(0));
            }

            @Override
            public void onError(Call<String> call, Throwable t) {
                EventBus.getDefault().post(new HkTradeMessage(appCode, msgType, -1, "network error"));
            }
        };
    }

    /**
     * Uses a plain Retrofit Callback instead of EMCallback, so the null body check is done here.
     * Retrofit leaves body() null for unsuccessful HTTP responses, and that case is posted as type
     * 128 with status -1.
     */
    @Override
    public RequestHandle queryQuota(String type, Map<String, Object> params) {
        RequestHandle requestHandle = new RequestHandle();
        Call<BaseListResponse<GGTExchangeRate>> callback = MessageApi.getGgtExchangeRates(type, new HashMap<String, Object>(), params);
        callback.enqueue(new Callback<BaseListResponse<GGTExchangeRate>>() {
            @Override
            public void onResponse(Call<BaseListResponse<GGTExchangeRate>> call, Response<BaseListResponse<GGTExchangeRate>> response) {
                if (response.body() == null) {
                    EventBus.getDefault().post(new TradeEvent(requestHandle.requestId, 128, -1, "network error"));
                    return;
                }
                // Status -2 is handled as a login timeout. Instead of posting a TradeEvent, the
                // code sends a local broadcast carrying istimeout=true and the current user's id.
                // A subscriber waiting on type 128 therefore gets no event in this case.
                if (response.body().Status == -2) {
                    // Any exception while reading the user or sending the broadcast is caught and
                    // printed, so it does not escape the callback.
                    try {
                        Intent intent = new Intent("com.elveza.trade.login.outtime.fragment.action");
                        intent.putExtra("istimeout", true);
                        intent.putExtra("login_funcid", UserInfo.getInstance().getUser().getUserId());

                        LocalBroadcastUtil.sendBroadcast(AppContext.getContext(), intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Every status other than -2 lands here and posts Data as a success with
                    // status 0 and error code 0.
                    EventBus.getDefault().post(new TradeEvent(requestHandle.requestId, 128, 0, "", response.body().Data).setErrorCode(0));
                }
            }

            @Override
            public void onFailure(Call<BaseListResponse<GGTExchangeRate>> call, Throwable t) {
                EventBus.getDefault().post(new TradeEvent(requestHandle.requestId, 128, -1, "network error"));
            }
        });
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * The Call is declared raw. A null body posts type 129 with status -1. Otherwise Data is
     * posted with status 0, without looking at the envelope's Status.
     */
    @Override
    public RequestHandle queryTradeRecord(String type, String zjzh, String tranId, Map<String, Object> params) {
        RequestHandle requestHandle = new RequestHandle();
        Call callback = MessageApi.getWithSession(type, zjzh, tranId, params);
        callback.enqueue(new Callback<BaseListResponse<QuickLoginProtocolResult>>() {
            @Override
            public void onResponse(Call<BaseListResponse<QuickLoginProtocolResult>> call, Response<BaseListResponse<QuickLoginProtocolResult>> response) {
                if (response.body() == null) {
                    EventBus.getDefault().post(new TradeEvent(requestHandle.requestId, 129, -1, "network error"));
                    return;
                }
                EventBus.getDefault().post(new TradeEvent(requestHandle.requestId, 129, 0, "", response.body().Data).setErrorCode(0));
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                EventBus.getDefault().post(new TradeEvent(requestHandle.requestId, 129, -1, "network error"));
            }
        });
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Both callback methods have empty bodies, so no event is posted for this request; the
     * returned handle is its only product.
     */
    @Override
    public RequestHandle modifyOrder(String type, String modifyType, String zjzh, String uid, String transId, String tranId, @retrofit2.http.Body Map<String, Object> param) {
        RequestHandle requestHandle = new RequestHandle();
        Call callback = MessageApi.postWithSession(type, modifyType, zjzh, uid, transId, tranId, param);
        callback.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }
        });
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Raw-text reply through postFormText, reported as type 130 via qrqmStringCallback.
     */
    @Override
    public RequestHandle queryRepo(String type, Map<String, Object> param) {

        RequestHandle requestHandle = new RequestHandle();
        Call<String> callback = MessageApi.postFormText(type, new HashMap<String, Object>(), param);
        callback.enqueue(qrqmStringCallback(requestHandle.requestId, 130));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * getFormText takes only the type and params, with no separate map; the reply is reported as
     * type 131.
     */
    @Override
    public RequestHandle queryShares(String type, Map<String, Object> param) {
        RequestHandle requestHandle = new RequestHandle();
        Call<String> callback = MessageApi.getFormText(type, param);
        callback.enqueue(qrqmStringCallback(requestHandle.requestId, 131));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Posts the same events as stringCallback and then writes a debug line tagged with the
     * requestId, on both success and failure.
     */
    private static Callback<String> qrqmStringCallback(final int requestCode, final int msgType) {
        return new EMCallback<String>() {

            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String result = response.body();
                EventBus.getDefault().post(new TradeEvent(requestCode, msgType, 0, result, null).setErrorCode(0));
                Logger2.debug("Qrqm", requestCode + " onSuccess");
            }

            @Override
            public void onError(Call<String> call, Throwable t) {
                EventBus.getDefault().post(new TradeEvent(requestCode, msgType, -1, "network error"));
                Logger2.debug("Qrqm", requestCode + " onFail");
            }
        };
    }

    /**
     * Adds the header X-Requested-With: XMLHttpRequest and an Accept header asking for JSON. The
     * caller's full URL is used in place of a type. The raw reply is reported as type 210.
     */
    @Override
    public RequestHandle queryDealsWithParams(String url, HashMap<String, Object> params) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("X-Requested-With", "XMLHttpRequest");
        headerMap.put("Accept", "application/json");
        Call<String> callback = MessageApi.getHeadedText(url, params, headerMap);
        callback.enqueue(jsonStringCallback(requestHandle.requestId, 210));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Same headers as queryDealsWithParams, sent through postHeadedText and reported as type 211.
     */
    @Override
    public RequestHandle queryCreditWithParams(String url, HashMap<String, Object> params) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("X-Requested-With", "XMLHttpRequest");
        headerMap.put("Accept", "application/json");
        Call<String> callback = MessageApi.postHeadedText(url, params, headerMap);
        callback.enqueue(jsonStringCallback(requestHandle.requestId, 211));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Same headers, sent through putHeadedText and reported as type 122, which queryKcbAccount
     * also posts with MessageConfigs data.
     */
    @Override
    public RequestHandle queryHoldersWithParams(String url, HashMap<String, Object> params) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("X-Requested-With", "XMLHttpRequest");
        headerMap.put("Accept", "application/json");
        Call<String> callback = MessageApi.putHeadedText(url, params, headerMap);
        callback.enqueue(jsonStringCallback(requestHandle.requestId, 122));
        requestHandle.bindTarget(callback);
        return requestHandle;
    }

    /**
     * Differs from stringCallback only on failure: the network-error event also gets error code
     * -2, so subscribers can tell a transport failure from a reply by error code. Success still
     * sets error code 0.
     */
    private static Callback<String> jsonStringCallback(final int appCode, final int msgType) {
        return new EMCallback<String>() {

            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String result = response.body();
                EventBus.getDefault().post(new TradeEvent(appCode, msgType, 0, result, null).setErrorCode(0));
            }

            @Override
            public void onError(Call<String> call, Throwable t) {
                EventBus.getDefault().post(new TradeEvent(appCode, msgType, -1, "network error", null).setErrorCode(-2));
            }
        };
    }
}
