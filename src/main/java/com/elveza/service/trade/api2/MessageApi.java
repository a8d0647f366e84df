/*
 * Builds Retrofit calls for the message centre, notices, ads, exchange rates and protocol
 * endpoints, all through one MessageService created lazily from HttpClientFactory. Every public
 * method is static and forwards its URL, query map and body or header map to one service method,
 * returning a Call that has not been executed yet. The caller must enqueue or execute it. Several
 * methods pass a fresh empty map where no query is given. Three methods also build a request id
 * from a random UUID and add fixed JSON and XMLHttpRequest values, two of them reading session
 * data from UserInfo.
 */
package com.elveza.service.trade.api2;

import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.service.hk.trade.bean.BaseListResponse;
import com.elveza.service.trade.bean.MessageConfigs;
import com.elveza.service.trade.bean.Messages;
import com.elveza.service.trade.bean.Notic;
import com.elveza.service.trade.bean.NoticPostClickAction;
import com.elveza.service.trade.bean.TradeHoldAds;
import com.elveza.service.trade.bean.ggt.GGTExchangeRate;
import com.elveza.service.trade.common.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.http.Body;

/**
 * 系统消息中心
 */

public class MessageApi {
    /**
     * Null until the first getService call; the same instance is then reused by every method
     * below.
     */
    private static MessageService service;

    /**
     * Creates the service on first use and returns the cached one afterwards, so HttpClientFactory
     * must be ready before any method here is called.
     */
    private static MessageService getService() {
        if (service == null) {
            service = HttpClientFactory.getService(MessageService.class);
        }
        return service;
    }

    /**
     * Passes a new empty map each time, so nothing a caller holds can leak into the query; the
     * same pattern is used by the other URL-only methods.
     */
    public static Call<String> getTextPlain(String url) {
        HashMap<String, Object> q = new HashMap<>();
        return getService().fetchPageB(url, q);
    }

    public static Call<String> postTextPlain(String url) {
        HashMap<String, Object> q = new HashMap<>();
        return getService().fetchPageC(url, q);
    }

    public static Call<String> putTextPlain(String url) {
        HashMap<String, Object> q = new HashMap<>();
        return getService().fetchPageD(url, q);
    }

    /**
     * The URL is taken whole from the caller, so each method works against any host or path the
     * caller builds.
     */
    public static Call<Messages> getMessageMain(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().getMessageMain(url, q, h);
    }

    public static Call<Messages> postMessageList(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().getMessageNew(url, q, h);
    }

    public static Call<MessageConfigs> getMessageConfigs(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().getMessageConfig(url, q, h);
    }

    public static Call<String> getText(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().getMessageCount(url, q, h);
    }

    public static Call<String> postText(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().updateMessageConfig(url, q, h);
    }

    public static Call<String> putText(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().updateMessageState(url, q, h);
    }

    /**
     * Forwards to setMessageRead, not a delete call; check the service method, not this name, when
     * choosing a wrapper.
     */
    public static Call<String> deleteText(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().setMessageRead(url, q, h);
    }

    /**
     * Forwards to setMessageDelete.
     */
    public static Call<String> getNoticeText(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().setMessageDelete(url, q, h);
    }

    /**
     * Forwards to postDeviceInfo.
     */
    public static Call<String> postNoticeText(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().postDeviceInfo(url, q, h);
    }

    /**
     * Forwards to postDeviceHeart.
     */
    public static Call<String> getAdText(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().postDeviceHeart(url, q, h);
    }

    public static Call<String> getTextWithForm(String url) {
        HashMap<String, Object> q = new HashMap<>();
        return getService().fetchPageE(url, q);
    }

    public static Call<String> postTextWithForm(String url) {
        HashMap<String, Object> q = new HashMap<>();
        return getService().fetchPageF(url, q);
    }

    public static Call<String> putTextWithForm(String url) {
        HashMap<String, Object> q = new HashMap<>();
        return getService().fetchPageG(url, q);
    }

    /**
     * Unlike the URL-only variants, the caller's query map is passed through as given.
     */
    public static Call<String> getResponseText(String url, HashMap<String, Object> q) {
        return getService().fetchPageJ(url, q);
    }

    /**
     * Takes a general Map, so callers are not tied to HashMap here.
     */
    public static Call<Notic> getNotic(String url, Map<String, Object> o) {
        return getService().fetchNotic(url, o);
    }

    public static Call<NoticPostClickAction> getNoticPostClick(String url, Map<String, Object> o) {
        return getService().fetchNoticPostClickAction(url, o);
    }

    /**
     * Both maps are passed on unchanged; o is the second argument and h the third.
     */
    public static Call<TradeHoldAds> getTradeHoldAds(String url, Map<String, Object> o, Map<String, Object> h) {
        return getService().getTradeHoldAds(url, o, h);
    }

    /**
     * The Hk variants mirror the methods above but call the service's Hk methods.
     */
    public static Call<Messages> getMessagesHk(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().getHkMessageMain(url, q, h);
    }

    public static Call<Messages> postMessagesHk(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().getHkMessageNew(url, q, h);
    }

    public static Call<MessageConfigs> getMessageConfigsHk(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().getHkMessageConfig(url, q, h);
    }

    public static Call<String> getTextHk(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().getHkMessageCount(url, q, h);
    }

    public static Call<String> postTextHk(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().updateHkMessageConfig(url, q, h);
    }

    public static Call<String> putTextHk(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().setHkMessageRead(url, q, h);
    }

    public static Call<String> deleteTextHk(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().setHkMessageDelete(url, q, h);
    }

    /**
     * The id is a random UUID with its dashes removed, 36 characters becoming 32 hex digits.
     * Session id and user id come from the current UserInfo user, so a missing user throws
     * NullPointerException before any request is built. bestMv is passed where the other methods
     * pass their query map.
     */
    public static Call<BaseListResponse<GGTExchangeRate>> getGgtExchangeRates(String url, HashMap<String, Object> bestMv, @Body Map<String, Object> h) {
        String id = UUID.randomUUID().toString().replaceAll("-", "");
        return getService().getGgtExchangeRate(url, UserInfo.getInstance().getUser().getSessionId(), UserInfo.getInstance().getUser().getUserId(), id, "application/json", "XMLHttpRequest", bestMv, h);
    }

    /**
     * The uid comes from the caller, not from UserInfo; only the session id is read there. The URL
     * is passed after the fixed header values, matching that service method's parameter order.
     */
    public static Call getWithSession(String url, String uid, String crsf, @Body Map<String, Object> params) {
        String id = UUID.randomUUID().toString().replaceAll("-", "");
        return getService().getQuickLoginProtocol(UserInfo.getInstance().getUser().getSessionId(), uid, id, "application/json", "XMLHttpRequest", url, crsf, params);
    }

    /**
     * No UserInfo lookup happens here. The generated id, fixed JSON and XMLHttpRequest values,
     * version, requestId and crsf go to saveProtocol with the params body.
     */
    public static Call postWithSession(String url, String referer, String uid, String version, String requestId, String crsf, @Body Map<String, Object> params) {
        String id = UUID.randomUUID().toString().replaceAll("-", "");
        return getService().saveProtocol(url, id, "application/json", "XMLHttpRequest", version, requestId, crsf, params);
    }

    public static Call<String> postFormText(String url, Map<String, Object> q, Map<String, Object> h) {
        return getService().postRequest(url, q, h);
    }

    public static Call<String> getFormText(String url, Map<String, Object> q) {
        return getService().getAddressing(url, q);
    }

    /**
     * The header map is typed String to String here, unlike the Object maps used elsewhere.
     */
    public static Call<String> getHeadedText(String url, Map<String, Object> q, Map<String, String> h) {
        return getService().fetchPageWithHeaders(url, q, h);
    }

    public static Call<String> postHeadedText(String url, Map<String, Object> q, Map<String, String> h) {
        return getService().fetchPageWithHeaders2(url, q, h);
    }

    public static Call<String> putHeadedText(String url, Map<String, Object> q, Map<String, String> h) {
        return getService().fetchPageWithHeaders3(url, q, h);
    }
}
