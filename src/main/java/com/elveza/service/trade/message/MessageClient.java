/*
 * Static facade over MessageApi that creates one Retrofit proxy through ApiFactory on first use
 * and forwards every call to it. Most methods pass their arguments straight through. A few build
 * headers themselves: postGgtExchangeRates, fetchProtocol and postProtocol generate a fresh
 * request id and fixed JSON and XMLHttpRequest header values, and the first two also read session
 * data from UserInfo. queryUrl and queryWithHeader send an empty query map. Every method returns
 * an unexecuted Call, and the caller decides whether to run it synchronously or enqueue it.
 */
package com.elveza.service.trade.message;

import com.elveza.android.network.connect.http.client.api.factory.ApiFactory;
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

public class MessageClient {
    /**
     * Holds the proxy shared by every static method; it stays null until the first call to getApi.
     */
    private static MessageApi api;

    /**
     * Lazy creation means ApiFactory is first touched by the first request, not when the class
     * loads; later calls reuse the same proxy.
     */
    private static MessageApi getApi() {
        if (api == null)
            api = ApiFactory.create(MessageApi.class);
        return api;
    }

    /**
     * Each wrapper of this form sends params as the query string and json as the request body,
     * with url filling the encoded headUrl prefix.
     */
    public static Call<Messages> getMessageMain(String url, HashMap<String, Object> params, @Body Map<String, Object> json) {
        return getApi().getMessageMain(url,params, json);
    }
    public static Call<Messages> getMessageNew(String url,HashMap<String, Object> params, @Body Map<String, Object> json) {
        return getApi().getMessageNew(url,params, json);
    }
    public static Call<MessageConfigs> getMessageConfig(String url,HashMap<String, Object> params,@Body Map<String, Object> json) {
        return getApi().getMessageConfig(url,params,json);
    }
    public static Call<String> getMessageCount(String url,HashMap<String, Object> params,@Body Map<String, Object> json){
        return getApi().getMessageCount(url,params,json);
    }
    public static Call<String> updateMessageConfig(String url,HashMap<String, Object> params,@Body Map<String, Object> json){
        return getApi().updateMessageConfig(url,params,json);
    }
    public static Call<String> setMessageRead(String url,HashMap<String, Object> params,@Body Map<String, Object> json){
        return getApi().setMessageRead(url,params,json);
    }
    public static Call<String> setMessageDelete(String url,HashMap<String, Object> params,@Body Map<String, Object> json){
        return getApi().setMessageDelete(url,params,json);
    }
    public static Call<String> postDeviceInfo(String url,HashMap<String, Object> params,@Body Map<String, Object> json){
        return getApi().postDeviceInfo(url,params,json);
    }
    public static Call<String> postHkDeviceInfo(String url,HashMap<String, Object> params,@Body Map<String, Object> json){
        return getApi().postHkDeviceInfo(url,params,json);
    }
    public static Call<String> setAllRead(String url,HashMap<String, Object> params,@Body Map<String, Object> json){
        return getApi().setAllRead(url,params,json);
    }

    /**
     * A fresh empty map is passed because Retrofit refuses a null query map, so the request goes
     * out with no extra query parameters.
     */
    public static Call<String> queryUrl(String url) {
        HashMap<String, Object> params = new HashMap<>();
        return getApi().queryHeadUrl(url,params);
    }

    /**
     * Like queryUrl, this adds no query parameters. The second argument becomes the
     * X-Requested-With header value.
     */
    public static Call<String> queryWithHeader(String headUrl,String headerString) {
        HashMap<String, Object> params = new HashMap<>();
        return getApi().queryWithHeader(headUrl,headerString,params);
    }

    /**
     * Both the address and the query parameters come from the caller unchanged.
     */
    public static Call<Notic> getNotic(String url, Map<String, Object> params) {
        return getApi().getNotic(url, params);
    }

    public static Call<NoticPostClickAction> getNoticPostClickAction(String url, Map<String, Object> params) {
        return getApi().getNoticPostClickAction(url, params);
    }

    /* 持仓广告服务 */

    /**
     * 请求持仓广告
     *
     * @param json 查询参数
     * @param map  请求体参数
     */
    public static Call<TradeHoldAds> postTradeHoldAds(String url, Map<String, Object> json, Map<String, Object> map) {
        // The parameter named json is sent as the query string and map as the request body,
        // matching the order in MessageApi.
        return getApi().postTradeHoldAds(url, json, map);
    }
    

    /**
     * 港股通消息主接口
     */
    public static Call<Messages> getHkMessageMain(String url, HashMap<String, Object> params, @Body Map<String, Object> json) {
        // The HK wrappers follow the same pass-through pattern as the general ones, and their
        // interface methods target api/HK paths.
        return getApi().getHkMessageMain(url,params, json);
    }

    /**
     * 港股通拉取消息列表接口
     */
    public static Call<Messages> getHkMessageNew(String url,HashMap<String, Object> params, @Body Map<String, Object> json) {
        return getApi().getHkMessageNew(url,params, json);
    }

    /**
     * 港股通拉取消息配置接口
     */
    public static Call<MessageConfigs> getHkMessageConfig(String url,HashMap<String, Object> params,@Body Map<String, Object> json) {
        return getApi().getHkMessageConfig(url,params,json);
    }

    /**
     * 港股通查询消息数量接口
     */
    public static Call<String> getHkMessageCount(String url,HashMap<String, Object> params,@Body Map<String, Object> json){
        return getApi().getHkMessageCount(url,params,json);
    }

    /**
     * 更新港股通消息配置接口
     */
    public static Call<String> updateHkMessageConfig(String url,HashMap<String, Object> params,@Body Map<String, Object> json){
        return getApi().updateHkMessageConfig(url,params,json);
    }

    /**
     * 港股通设置消息已读接口
     */
    public static Call<String> setHkMessageRead(String url,HashMap<String, Object> params,@Body Map<String, Object> json){
        return getApi().setHkMessageRead(url,params,json);
    }

    /**
     * 港股通删除消息接口
     */
    public static Call<String> setHkMessageDelete(String url,HashMap<String, Object> params,@Body Map<String, Object> json){
        return getApi().setHkMessageDelete(url,params,json);
    }

    /**
     * 港股通设置消息全部已读接口
     */
    public static Call<String> setHkAllRead(String url,HashMap<String, Object> params,@Body Map<String, Object> json){
        return getApi().setHkAllRead(url,params,json);
    }

    public static Call<BaseListResponse<GGTExchangeRate>> postGgtExchangeRates(String url, HashMap<String, Object> params, @Body Map<String, Object> json) {
        // A random UUID has 36 characters, and removing its four dashes leaves 32 hex digits. A
        // new value is made on every call, so each request carries its own em_pid.
        String uuid= UUID.randomUUID().toString().replaceAll("-","");
        // Session id and user id are read from the current UserInfo user at the moment the Call is
        // built, so a later login change does not alter a Call already created.
        return getApi().postGgtExchangeRates(url,
            UserInfo.getInstance().getUser().getSessionId(),
                UserInfo.getInstance().getUser().getUserId(),
                uuid,
                "application/json",
                "XMLHttpRequest",
                params, json);
    }

    /**
     * The return type is raw Call, so callers must cast the result to BaseListResponse of
     * QuickLoginProtocolResult themselves.
     */
    public static Call fetchProtocol(String headerUrl,String customerNo, String protocolId, @Body Map<String, Object> json) {
        String uuid= UUID.randomUUID().toString().replaceAll("-","");
        // The session id fills the _sd header and customerNo the _ud header; the rest of the
        // argument order follows MessageApi.getProtocol.
        return getApi().getProtocol(UserInfo.getInstance().getUser().getSessionId(),customerNo,uuid,
                "application/json","XMLHttpRequest",headerUrl,protocolId, json);
    }

    public static Call postProtocol(String headUrl, String Accept, String XRequestedWith, String protocolId_, String protocolName, String version, @Body Map<String, Object> json) {
        String uuid= UUID.randomUUID().toString().replaceAll("-","");
        // The Accept and X-Requested-With values sent are the fixed strings written in this line,
        // not the method's parameters of the same names.
        return getApi().postProtocol(headUrl, uuid,"application/json","XMLHttpRequest",protocolId_, protocolName, version, json);
    }

    /**
     * Plain pass-through to the generic POST, and the query map must not be null.
     */
    public static Call<String> postRequest(String headUrl, Map<String, Object> HttpQueryParameters, @Body Map<String, Object> json){
        return getApi().postRequest(headUrl, HttpQueryParameters, json);
    }

    /**
     * Plain pass-through to the text GET, and as with postRequest the query map must be non-null.
     */
    public static Call<String> queryHeadUrlText(String headUrl, Map<String, Object> HttpQueryParameters){
        return getApi().queryHeadUrlText(headUrl, HttpQueryParameters);
    }
}
