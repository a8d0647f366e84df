/*
 * Declares the Retrofit endpoints for a message center, in a general set and a parallel set under
 * api/HK, plus generic GET and POST calls, a holding-ads request, an exchange-rate query and
 * protocol lookups. Most methods take a caller-supplied address prefix as the encoded headUrl
 * path, a query map and a JSON body map. The return type of each method picks how the reply is
 * read: beans for message lists and configs, raw String for counts and acknowledgements. The
 * MessageClient wrappers fill these parameters and hand back unexecuted Call objects.
 */
package com.elveza.service.trade.message;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import com.elveza.service.hk.trade.bean.BaseListResponse;
import com.elveza.service.trade.bean.MessageConfigs;
import com.elveza.service.trade.bean.Messages;
import com.elveza.service.trade.bean.Notic;
import com.elveza.service.trade.bean.NoticPostClickAction;
import com.elveza.service.trade.bean.QuickLoginProtocolResult;
import com.elveza.service.trade.bean.TradeHoldAds;
import com.elveza.service.trade.bean.ggt.GGTExchangeRate;

import java.util.Map;

public interface MessageApi {
    /**
     * Because headUrl is encoded, its slashes and other reserved characters are inserted as given
     * rather than percent-escaped, so one argument can carry a whole address prefix. The
     * substituted URL is then resolved against the Retrofit base URL. Retrofit rejects a null
     * query map or a null body, so callers pass an empty map when they have nothing to send.
     */
    @POST(value = "{headUrl}/api/MessageCenter/GetMessageMain")
    Call<Messages> getMessageMain(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> HttpQueryParameters, @Body Map<String, Object> json);

    @POST(value = "{headUrl}/api/MessageCenter/GetMessageNew")
    Call<Messages> getMessageNew(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> HttpQueryParameters, @Body Map<String, Object> json);

    @POST(value = "{headUrl}/api/MessageCenter/GetMessageConfig")
    Call<MessageConfigs> getMessageConfig(@Path(value = "headUrl", encoded = true) String headUrl,@QueryMap Map<String, Object> HttpQueryParameters,@Body Map<String, Object> json);

    /**
     * This returns String rather than a bean, so turning the reply into a count is left to the
     * caller; the other String-returning calls below follow the same pattern.
     */
    @POST(value = "{headUrl}/api/MessageCenter/GetMessageCount")
    Call<String> getMessageCount(@Path(value = "headUrl", encoded = true) String headUrl,@QueryMap Map<String, Object> HttpQueryParameters,@Body Map<String, Object> json);

    @POST(value = "{headUrl}/api/MessageCenter/UpdateMessageConfig")
    Call<String> updateMessageConfig(@Path(value = "headUrl", encoded = true) String headUrl,@QueryMap Map<String, Object> HttpQueryParameters,@Body Map<String, Object> json);

    @POST(value = "{headUrl}/api/MessageCenter/SetMessageRead")
    Call<String> setMessageRead(@Path(value = "headUrl", encoded = true) String headUrl,@QueryMap Map<String, Object> HttpQueryParameters,@Body Map<String, Object> json);

    @POST(value = "{headUrl}/api/MessageCenter/SetMessageDelete")
    Call<String> setMessageDelete(@Path(value = "headUrl", encoded = true) String headUrl,@QueryMap Map<String, Object> HttpQueryParameters,@Body Map<String, Object> json);

    /**
     * This has the same shape as postHkDeviceInfo below; the two differ only in the MessageCenter
     * or HK path segment.
     */
    @POST(value = "{headUrl}/api/MessageCenter/DeviceInfo")
    Call<String> postDeviceInfo(@Path(value = "headUrl", encoded = true) String headUrl,@QueryMap Map<String, Object> HttpQueryParameters,@Body Map<String, Object> json);

    @POST(value = "{headUrl}/api/HK/DeviceInfo")
    Call<String> postHkDeviceInfo(@Path(value = "headUrl", encoded = true) String headUrl,@QueryMap Map<String, Object> HttpQueryParameters,@Body Map<String, Object> json);

    @POST(value = "{headUrl}/api/MessageCenter/SetAllRead")
    Call<String> setAllRead(@Path(value = "headUrl", encoded = true) String headUrl,@QueryMap Map<String, Object> HttpQueryParameters,@Body Map<String, Object> json);


    /**
     * The template is just {headUrl}, so the caller supplies the entire relative or absolute
     * address. The given value is sent as the X-Requested-With header, and Retrofit leaves the
     * header out when that value is null.
     */
    @GET(value = "{headUrl}")
    Call<String> queryWithHeader(@Path(value = "headUrl", encoded = true) String headUrl, @Header(value = "X-Requested-With") String headerString,@QueryMap Map<String, Object> HttpQueryParameters);

    @GET(value = "{headUrl}")
    Call<String> queryHeadUrl(@Path(value = "headUrl", encoded = true) String headUrl,@QueryMap Map<String, Object> HttpQueryParameters);

    /**
     * This uses the same bare template as queryHeadUrl. Only the declared return type differs, so
     * the registered converter decides whether the reply is decoded into Notic or kept as text.
     */
    @GET(value = "{headUrl}")
    Call<Notic> getNotic(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> HttpQueryParameters);

    /**
     * This matches getNotic except that the reply is decoded into NoticPostClickAction.
     */
    @GET(value = "{headUrl}")
    Call<NoticPostClickAction> getNoticPostClickAction(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> HttpQueryParameters);


    /* 持仓广告服务 */

    /**
     * 请求持仓广告
     *
     * @param map 以map形式存储的参数
     */
    @POST(value = "{headUrl}")
    Call<TradeHoldAds> postTradeHoldAds(@Path(value = "headUrl", encoded = true) String url,
                                       @QueryMap Map<String, Object> queryList,
                                       @Body Map<String, Object> map);

    /**
     * Generic POST to any address the caller builds, returning the reply as a String; the query
     * map and body map are sent unchanged.
     */
    @POST(value = "{headUrl}")
    Call<String> postRequest(@Path(value = "headUrl", encoded = true) String headUrl,@QueryMap Map<String, Object> HttpQueryParameters,@Body Map<String, Object> json);

    /**
     * Its signature is identical to queryHeadUrl, so the two differ only in the method the caller
     * picks.
     */
    @GET(value = "{headUrl}")
    Call<String> queryHeadUrlText(@Path(value = "headUrl", encoded = true) String headUrl,@QueryMap Map<String, Object> HttpQueryParameters);

    /**
     * 港股通消息主接口
     */
    @POST(value = "{headUrl}/api/HK/GetMessageMain")
    Call<Messages> getHkMessageMain(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> pramMap, @Body Map<String, Object> json);

    /**
     * 港股通拉取消息列表接口
     */
    @POST(value = "{headUrl}/api/HK/GetMessageNew")
    Call<Messages> getHkMessageNew(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> pramMap, @Body Map<String, Object> json);

    /**
     * 港股通拉取消息配置接口
     */
    @POST(value = "{headUrl}/api/HK/GetMessageConfig")
    Call<MessageConfigs> getHkMessageConfig(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> pramMap, @Body Map<String, Object> json);

    /**
     * 港股通查询消息数量接口
     */
    @POST(value = "{headUrl}/api/HK/GetMessageCount")
    Call<String> getHkMessageCount(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> pramMap, @Body Map<String, Object> json);

    /**
     * 更新港股通消息配置接口
     */
    @POST(value = "{headUrl}/api/HK/UpdateMessageConfig")
    Call<String> updateHkMessageConfig(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> pramMap, @Body Map<String, Object> json);

    /**
     * 港股通设置消息已读接口
     */
    @POST(value = "{headUrl}/api/HK/SetMessageRead")
    Call<String> setHkMessageRead(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> pramMap, @Body Map<String, Object> json);

    /**
     * 港股通删除消息接口
     */
    @POST(value = "{headUrl}/api/HK/SetMessageDelete")
    Call<String> setHkMessageDelete(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> pramMap, @Body Map<String, Object> json);

    /**
     * 港股通设置消息全部已读接口
     */
    @POST(value = "{headUrl}/api/HK/SetAllRead")
    Call<String> setHkAllRead(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> pramMap, @Body Map<String, Object> json);

    @POST
    Call<BaseListResponse<GGTExchangeRate>> postGgtExchangeRates(@Url String url, @Header(value = "em_tg_session") String sessionId,
                                                                  @Header(value = "userId") String userId,
                                                                  @Header(value = "em_pid") String uuid,
                                                                  @Header(value = "Accept") String Accept,@Header(value = "X-Requested-With") String XRequestedWith, @QueryMap Map<String, Object> pramMap,
                                                                  @Body Map<String, Object> json
    );


    /**
     * Header parameters come before the headUrl path parameter here, unlike the other methods, so
     * positional callers must keep this order. The protocolId goes out as a query parameter
     * alongside the JSON body.
     */
    @POST(value = "{headUrl}/external/GetProtocol")
    Call<BaseListResponse<QuickLoginProtocolResult>> getProtocol(@Header(value = "_sd") String pid, @Header(value = "_ud") String customerNo, @Header(value = "em_pid") String uuid, @Header(value = "Accept") String Accept, @Header(value = "X-Requested-With") String XRequestedWith, @Path(value = "headUrl", encoded = true) String headerUrl, @Query(value = "protocolId") String protocolId, @Body Map<String, Object> json);

    @POST
    Call<java.lang.String> postProtocol(@Url String headerUrl, @Header(value = "em_pid") String uuid,@Header(value = "Accept") String Accept, @Header(value = "X-Requested-With") String XRequestedWith, @Query(value = "protocolId") String protocolId, @Query(value = "protocolName") String protocolName, @Query(value = "version") String version, @Body Map<String, Object> json);

}
