package com.elveza.service.trade.api2;

import com.elveza.connect.http.restful.retrofit.factory.ServiceFactory;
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
    private static MessageService service;

    /**
     * Created on the first call and then reused by every method in this class.
     */
    private static MessageService getService() {
        if (service == null) {
            service = ServiceFactory.create(MessageService.class);
        }
        return service;
    }

    /**
     * The plain-text GET, POST and PUT variants pass a fresh empty parameter map, so only the URL
     * carries request data.
     */
    public static Call<String> getTextPlain(String url) {
        HashMap<String, Object> q = new HashMap<>();
        return getService().getTextPlain(url, q);
    }

    public static Call<String> postTextPlain(String url) {
        HashMap<String, Object> q = new HashMap<>();
        return getService().postTextPlain(url, q);
    }

    public static Call<String> putTextPlain(String url) {
        HashMap<String, Object> q = new HashMap<>();
        return getService().putTextPlain(url, q);
    }

    public static Call<Messages> getMessageMain(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().getMessageMain(url, q, h);
    }

    public static Call<Messages> postMessageList(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().postMessageList(url, q, h);
    }

    public static Call<MessageConfigs> getMessageConfigs(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().getMessageConfigs(url, q, h);
    }

    public static Call<String> getText(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().getText(url, q, h);
    }

    public static Call<String> postText(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().postText(url, q, h);
    }

    public static Call<String> putText(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().putText(url, q, h);
    }

    public static Call<String> deleteText(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().deleteText(url, q, h);
    }

    public static Call<String> getNoticeText(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().getNoticeText(url, q, h);
    }

    public static Call<String> postNoticeText(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().postNoticeText(url, q, h);
    }

    public static Call<String> getAdText(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().getAdText(url, q, h);
    }

    /**
     * The form variants likewise send an empty map, so any parameters must already be in the URL.
     */
    public static Call<String> getTextWithForm(String url) {
        HashMap<String, Object> q = new HashMap<>();
        return getService().getTextWithForm(url, q);
    }

    public static Call<String> postTextWithForm(String url) {
        HashMap<String, Object> q = new HashMap<>();
        return getService().postTextWithForm(url, q);
    }

    public static Call<String> putTextWithForm(String url) {
        HashMap<String, Object> q = new HashMap<>();
        return getService().putTextWithForm(url, q);
    }

    public static Call<String> getResponseText(String url, HashMap<String, Object> q) {
        return getService().getResponseText(url, q);
    }

    /**
     * These take Map rather than HashMap, so any map implementation may be passed.
     */
    public static Call<Notic> getNotic(String url, Map<String, Object> o) {
        return getService().getNotic(url, o);
    }

    public static Call<NoticPostClickAction> getNoticPostClick(String url, Map<String, Object> o) {
        return getService().getNoticPostClick(url, o);
    }

    public static Call<TradeHoldAds> getTradeHoldAds(String url, Map<String, Object> o, Map<String, Object> h) {
        return getService().getTradeHoldAds(url, o, h);
    }

    public static Call<Messages> getMessagesHk(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().getMessagesHk(url, q, h);
    }

    public static Call<Messages> postMessagesHk(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().postMessagesHk(url, q, h);
    }

    public static Call<MessageConfigs> getMessageConfigsHk(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().getMessageConfigsHk(url, q, h);
    }

    public static Call<String> getTextHk(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().getTextHk(url, q, h);
    }

    public static Call<String> postTextHk(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().postTextHk(url, q, h);
    }

    public static Call<String> putTextHk(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().putTextHk(url, q, h);
    }

    public static Call<String> deleteTextHk(String url, HashMap<String, Object> q, @Body Map<String, Object> h) {
        return getService().deleteTextHk(url, q, h);
    }

    /**
     * Each call makes a new 32-character request id by stripping the dashes from a random UUID (36
     * characters minus 4 dashes). Session and user id come from the current UserInfo user;
     * "application/json" and "XMLHttpRequest" are passed as fixed values.
     */
    public static Call<BaseListResponse<GGTExchangeRate>> getGgtExchangeRates(String url, HashMap<String, Object> bestMv, @Body Map<String, Object> h) {
        String id = UUID.randomUUID().toString().replaceAll("-", "");
        return getService().getGgtExchangeRates(url, UserInfo.getInstance().getUser().getSessionId(), UserInfo.getInstance().getUser().getUserId(), id, "application/json", "XMLHttpRequest", bestMv, h);
    }

    /**
     * Unlike getGgtExchangeRates, the user id is the uid argument rather than UserInfo's; the
     * session id still comes from UserInfo. The returned Call is raw, so callers pick the body
     * type.
     */
    public static Call getWithSession(String url, String uid, String crsf, @Body Map<String, Object> params) {
        String id = UUID.randomUUID().toString().replaceAll("-", "");
        return getService().getWithSession(UserInfo.getInstance().getUser().getSessionId(), uid, id, "application/json", "XMLHttpRequest", url, crsf, params);
    }

    /**
     * Sends no session id; the fresh 32-character id and the caller's version, requestId and crsf
     * go to the service with the same fixed content type and requested-with values.
     */
    public static Call postWithSession(String url, String referer, String uid, String version, String requestId, String crsf, @Body Map<String, Object> params) {
        String id = UUID.randomUUID().toString().replaceAll("-", "");
        return getService().postWithSession(url, id, "application/json", "XMLHttpRequest", version, requestId, crsf, params);
    }

    public static Call<String> postFormText(String url, Map<String, Object> q, Map<String, Object> h) {
        return getService().postFormText(url, q, h);
    }

    public static Call<String> getFormText(String url, Map<String, Object> q) {
        return getService().getFormText(url, q);
    }

    /**
     * Header values here are String-typed, unlike the Object-valued h maps above.
     */
    public static Call<String> getHeadedText(String url, Map<String, Object> q, Map<String, String> h) {
        return getService().getHeadedText(url, q, h);
    }

    public static Call<String> postHeadedText(String url, Map<String, Object> q, Map<String, String> h) {
        return getService().postHeadedText(url, q, h);
    }

    public static Call<String> putHeadedText(String url, Map<String, Object> q, Map<String, String> h) {
        return getService().putHeadedText(url, q, h);
    }
}
