package com.elveza.service.trade.message;

import b.b.f;
import b.b.i;
import b.b.o;
import b.b.s;
import b.b.t;
import b.b.u;
import b.b.w;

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
     * MessageCenter group: each method takes headUrl, a query map and a body map. The HK group
     * further down repeats these suffixes under /api/HK/.
     */
    @o(a = "{headUrl}/api/MessageCenter/GetMessageMain")
    b.b_2<Messages> getMessageMain(@s(a = "headUrl",b = true) String headUrl, @u Map<String, Object> HttpQueryParameters, @b.b.a_2 Map<String, Object> json);

    @o(a = "{headUrl}/api/MessageCenter/GetMessageNew")
    b.b_2<Messages> getMessageNew(@s(a = "headUrl",b = true) String headUrl, @u Map<String, Object> HttpQueryParameters, @b.b.a_2 Map<String, Object> json);

    @o(a = "{headUrl}/api/MessageCenter/GetMessageConfig")
    b.b_2<MessageConfigs> getMessageConfig(@s(a = "headUrl",b = true) String headUrl,@u Map<String, Object> HttpQueryParameters,@b.b.a_2 Map<String, Object> json);

    @o(a = "{headUrl}/api/MessageCenter/GetMessageCount")
    b.b_2<String> getMessageCount(@s(a = "headUrl",b = true) String headUrl,@u Map<String, Object> HttpQueryParameters,@b.b.a_2 Map<String, Object> json);

    @o(a = "{headUrl}/api/MessageCenter/UpdateMessageConfig")
    b.b_2<String> updateMessageConfig(@s(a = "headUrl",b = true) String headUrl,@u Map<String, Object> HttpQueryParameters,@b.b.a_2 Map<String, Object> json);

    @o(a = "{headUrl}/api/MessageCenter/SetMessageRead")
    b.b_2<String> setMessageRead(@s(a = "headUrl",b = true) String headUrl,@u Map<String, Object> HttpQueryParameters,@b.b.a_2 Map<String, Object> json);

    @o(a = "{headUrl}/api/MessageCenter/SetMessageDelete")
    b.b_2<String> setMessageDelete(@s(a = "headUrl",b = true) String headUrl,@u Map<String, Object> HttpQueryParameters,@b.b.a_2 Map<String, Object> json);

    /**
     * DeviceInfo is the one HK path declared inside this group. MessageClient.postDeviceInfo and
     * postHkDeviceInfo each pick one of the two paths.
     */
    @o(a = "{headUrl}/api/MessageCenter/DeviceInfo")
    b.b_2<String> postDeviceInfo(@s(a = "headUrl",b = true) String headUrl,@u Map<String, Object> HttpQueryParameters,@b.b.a_2 Map<String, Object> json);

    @o(a = "{headUrl}/api/HK/DeviceInfo")
    b.b_2<String> postHkDeviceInfo(@s(a = "headUrl",b = true) String headUrl,@u Map<String, Object> HttpQueryParameters,@b.b.a_2 Map<String, Object> json);

    @o(a = "{headUrl}/api/MessageCenter/SetAllRead")
    b.b_2<String> setAllRead(@s(a = "headUrl",b = true) String headUrl,@u Map<String, Object> HttpQueryParameters,@b.b.a_2 Map<String, Object> json);


    /**
     * These four templates are "{headUrl}" alone, so the caller supplies the entire URL including
     * its path. They differ only in the declared response type, and queryWithHeader adds an
     * X-Requested-With value.
     */
    @f(a = "{headUrl}")
    b.b_2<String> queryWithHeader(@s(a = "headUrl",b = true) String headUrl, @i(a = "X-Requested-With") String headerString,@u Map<String, Object> HttpQueryParameters);

    @f(a = "{headUrl}")
    b.b_2<String> queryHeadUrl(@s(a = "headUrl",b = true) String headUrl,@u Map<String, Object> HttpQueryParameters);

    @f(a = "{headUrl}")
    b.b_2<Notic> getNotic(@s(a = "headUrl",b = true) String headUrl, @u Map<String, Object> HttpQueryParameters);

    @f(a = "{headUrl}")
    b.b_2<NoticPostClickAction> getNoticPostClickAction(@s(a = "headUrl",b = true) String headUrl, @u Map<String, Object> HttpQueryParameters);


    /* 持仓广告服务 */

    /**
     * 请求持仓广告
     *
     * @param map 以map形式存储的参数
     */
    @o(a = "{headUrl}")
    b.b_2<TradeHoldAds> postTradeHoldAds(@s(a = "headUrl",b = true) String url,
                                       @u Map<String, Object> queryList,
                                       @b.b.a_2 Map<String, Object> map);

    /**
     * These are the generic text calls; the whole URL comes from the caller, as with the bare
     * "{headUrl}" templates above.
     */
    @o(a = "{headUrl}")
    b.b_2<String> postRequest(@s(a = "headUrl",b = true) String headUrl,@u Map<String, Object> HttpQueryParameters,@b.b.a_2 Map<String, Object> json);

    @f(a = "{headUrl}")
    b.b_2<String> queryHeadUrlText(@s(a = "headUrl",b = true) String headUrl,@u Map<String, Object> HttpQueryParameters);

    /**
     * 港股通消息主接口
     */
    @o(a = "{headUrl}/api/HK/GetMessageMain")
    b.b_2<Messages> getHkMessageMain(@s(a = "headUrl",b = true) String headUrl, @u Map<String, Object> pramMap, @b.b.a_2 Map<String, Object> json);

    /**
     * 港股通拉取消息列表接口
     */
    @o(a = "{headUrl}/api/HK/GetMessageNew")
    b.b_2<Messages> getHkMessageNew(@s(a = "headUrl",b = true) String headUrl, @u Map<String, Object> pramMap, @b.b.a_2 Map<String, Object> json);

    /**
     * 港股通拉取消息配置接口
     */
    @o(a = "{headUrl}/api/HK/GetMessageConfig")
    b.b_2<MessageConfigs> getHkMessageConfig(@s(a = "headUrl",b = true) String headUrl, @u Map<String, Object> pramMap, @b.b.a_2 Map<String, Object> json);

    /**
     * 港股通查询消息数量接口
     */
    @o(a = "{headUrl}/api/HK/GetMessageCount")
    b.b_2<String> getHkMessageCount(@s(a = "headUrl",b = true) String headUrl, @u Map<String, Object> pramMap, @b.b.a_2 Map<String, Object> json);

    /**
     * 更新港股通消息配置接口
     */
    @o(a = "{headUrl}/api/HK/UpdateMessageConfig")
    b.b_2<String> updateHkMessageConfig(@s(a = "headUrl",b = true) String headUrl, @u Map<String, Object> pramMap, @b.b.a_2 Map<String, Object> json);

    /**
     * 港股通设置消息已读接口
     */
    @o(a = "{headUrl}/api/HK/SetMessageRead")
    b.b_2<String> setHkMessageRead(@s(a = "headUrl",b = true) String headUrl, @u Map<String, Object> pramMap, @b.b.a_2 Map<String, Object> json);

    /**
     * 港股通删除消息接口
     */
    @o(a = "{headUrl}/api/HK/SetMessageDelete")
    b.b_2<String> setHkMessageDelete(@s(a = "headUrl",b = true) String headUrl, @u Map<String, Object> pramMap, @b.b.a_2 Map<String, Object> json);

    /**
     * 港股通设置消息全部已读接口
     */
    @o(a = "{headUrl}/api/HK/SetAllRead")
    b.b_2<String> setHkAllRead(@s(a = "headUrl",b = true) String headUrl, @u Map<String, Object> pramMap, @b.b.a_2 Map<String, Object> json);

    /**
     * There is no path template here; the URL comes entirely from the url argument. MessageClient
     * fills em_tg_session and userId from UserInfo and em_pid with a per-call 32-digit UUID.
     */
    @o
    b.b_2<BaseListResponse<GGTExchangeRate>> postGgtExchangeRates(@w String url, @i(a = "em_tg_session") String sessionId,
                                                                  @i(a = "userId") String userId,
                                                                  @i(a = "em_pid") String uuid,
                                                                  @i(a = "Accept") String Accept,@i(a = "X-Requested-With") String XRequestedWith, @u Map<String, Object> pramMap,
                                                                  @b.b.a_2 Map<String, Object> json
    );


    /**
     * Unlike postProtocol, this call appends "/external/GetProtocol" to headUrl. "_sd" receives
     * the session id and "_ud" the customer number. protocolId is bound under the name
     * "protocolId".
     */
    @o(a = "{headUrl}/external/GetProtocol")
    b.b_2<BaseListResponse<QuickLoginProtocolResult>> getProtocol(@i(a = "_sd") String pid, @i(a = "_ud") String customerNo, @i(a = "em_pid") String uuid, @i(a = "Accept") String Accept, @i(a = "X-Requested-With") String XRequestedWith, @s(a = "headUrl",b = true) String headerUrl, @t(a = "protocolId") String protocolId, @b.b.a_2 Map<String, Object> json);

    /**
     * Like postGgtExchangeRates, this takes the complete URL directly. protocolId, protocolName
     * and version are each bound by name, and the json map goes with them.
     */
    @o
    b.b_2<java.lang.String> postProtocol(@w String headerUrl, @i(a = "em_pid") String uuid,@i(a = "Accept") String Accept, @i(a = "X-Requested-With") String XRequestedWith, @t(a = "protocolId") String protocolId, @t(a = "protocolName") String protocolName, @t(a = "version") String version, @b.b.a_2 Map<String, Object> json);

}
