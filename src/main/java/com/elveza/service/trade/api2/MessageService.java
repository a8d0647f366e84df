/*
 * Declares Retrofit endpoints for a message center, with parallel domestic and HK route families,
 * plus protocol lookup and submission, an exchange-rate query, addressing, device reporting and
 * several generic page fetches. Most methods bind a host or full address to the {headUrl} path
 * segment with encoded=true, so Retrofit inserts it without escaping and appends any fixed route,
 * such as /api/MessageCenter/GetMessageMain, after it. getGgtExchangeRate and saveProtocol take
 * the whole address through @Url instead. Query maps become query parameters, and map bodies are
 * serialized by the converter on the Retrofit instance; for Call<String> that converter must yield
 * a plain String. Each returned Call sends nothing until execute or enqueue is called, and a Call
 * can be executed only once.
 */
package com.elveza.service.trade.api2;

import com.elveza.service.hk.trade.bean.BaseListResponse;
import com.elveza.service.trade.bean.MessageConfigs;
import com.elveza.service.trade.bean.Messages;
import com.elveza.service.trade.bean.Notic;
import com.elveza.service.trade.bean.NoticPostClickAction;
import com.elveza.service.trade.bean.QuickLoginProtocolResult;
import com.elveza.service.trade.bean.TradeHoldAds;
import com.elveza.service.trade.bean.ggt.GGTExchangeRate;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 交易。
 */
public interface MessageService
{

	/**
	 * 查询快捷登录协议
	 */
	@POST("{headUrl}/external/GetProtocol")
	Call<BaseListResponse<QuickLoginProtocolResult>> getQuickLoginProtocol(@Header("_sd") String globalId, @Header("_ud") String phoneId, @Header("em_pid") String beginTime, @Header("Accept") String VersionName, @Header("X-Requested-With") String UserToken, @Path(value = "headUrl", encoded = true) String host, @Query("protocolId") String authVerifyType, @Body() Map<String, Object> body);

	/**
	 * 获取港股通汇率
	 */
	@POST
	Call<BaseListResponse<GGTExchangeRate>> getGgtExchangeRate(@Url String url, @Header("em_tg_session") String sessionId, @Header("userId") String userToken, @Header("em_pid") String versionName, @Header("Accept") String userId, @Header("X-Requested-With") String beginTime, @QueryMap() Map<String, Object> params, @Body() Map<String, Object> body);

	/**
	 * 获取寻址信息
	 */
	@GET("{headUrl}/api/addressing?version=1.1")
	Call<String> getAddressing(@Path(value = "headUrl", encoded = true) String host, @QueryMap() Map<String, Object> request);

	/**
	 * 获取消息中心的消息列表
	 */
	@POST("{headUrl}/api/MessageCenter/GetMessageMain")
	Call<Messages> getMessageMain(@Path(value = "headUrl", encoded = true) String askSellNum, @QueryMap() Map<String, Object> openPrice, @Body() Map<String, Object> authVerifyType);

	/**
	 * 提交协议，协议信息以查询参数传递
	 */
	@POST
	Call<String> saveProtocol(@Url String url, @Header("em_pid") String pid, @Header("Accept") String accept, @Header("X-Requested-With") String requestedWith, @Query("protocolId") String protocolId, @Query("protocolName") String protocolName, @Query("version") String version, @Body() Map<String, Object> body);

	/**
	 * 以GET请求完整地址
	 */
	@GET("{headUrl}")
	Call<String> fetchPageB(@Path(value = "headUrl", encoded = true) String askSellNum, @QueryMap() Map<String, Object> showPos);

	/**
	 * 获取消息中心最新消息列表
	 */
	@POST("{headUrl}/api/MessageCenter/GetMessageNew")
	Call<Messages> getMessageNew(@Path(value = "headUrl", encoded = true) String authType, @QueryMap() Map<String, Object> queryParameters, @Body() Map<String, Object> body);

	@GET("{headUrl}")
	Call<String> fetchPageC(@Path(value = "headUrl", encoded = true) String askSellNum, @QueryMap() Map<String, Object> showPos);

	/**
	 * 消息提醒设置
	 */
	@POST("{headUrl}/api/MessageCenter/GetMessageConfig")
	Call<MessageConfigs> getMessageConfig(@Path(value = "headUrl", encoded = true) String authType, @QueryMap() Map<String, Object> appUpDown, @Body() Map<String, Object> queryParameters);

	/**
	 * Sends the same request shape as fetchPageC; only the parameter names differ. Because the
	 * value is taken encoded, a slash or an existing %20 in it stays as is instead of becoming %2F
	 * or %2520.
	 */
	@GET("{headUrl}")
	Call<String> fetchPageD(@Path(value = "headUrl", encoded = true) String authType, @QueryMap() Map<String, Object> queryParameters);

	/**
	 * 获取消息数量
	 */
	@POST("{headUrl}/api/MessageCenter/GetMessageCount")
	Call<String> getMessageCount(@Path(value = "headUrl", encoded = true) String authType, @QueryMap() Map<String, Object> maxLiquidValue, @Body() Map<String, Object> body);

	/**
	 * Same GET shape as the other page fetches. Query map entries are added in the map's iteration
	 * order, after any query string already present in the address.
	 */
	@GET("{headUrl}")
	Call<String> fetchPageE(@Path(value = "headUrl", encoded = true) String askSellNum, @QueryMap() Map<String, Object> showPos);

	/**
	 * 更改消息提醒设置
	 */
	@POST("{headUrl}/api/MessageCenter/UpdateMessageConfig")
	Call<String> updateMessageConfig(@Path(value = "headUrl", encoded = true) String authType, @QueryMap() Map<String, Object> TzoneMin, @Body() Map<String, Object> queryParameters);

	/**
	 * Identical request shape again. Retrofit's default string conversion turns each query map
	 * value into text with toString, so an Integer 5 is sent as 5 and a Boolean true as true.
	 */
	@GET("{headUrl}")
	Call<String> fetchPageF(@Path(value = "headUrl", encoded = true) String askSellNum, @QueryMap() Map<String, Object> showPos);

	/**
	 * 更新消息状态
	 */
	@POST("{headUrl}/api/MessageCenter/UpdateMessageState")
	Call<String> updateMessageState(@Path(value = "headUrl", encoded = true) String authType, @QueryMap() Map<String, Object> Source, @Body() Map<String, Object> queryParameters);

	/**
	 * 地址不做编码处理
	 */
	@GET("{headUrl}")
	Call<String> fetchPageG(@Path(value = "headUrl", encoded = true) String askBuyNum, @QueryMap() Map<String, Object> queryParameters);

	/**
	 * 已读消息上报的接口
	 */
	@POST("{headUrl}/api/MessageCenter/SetMessageRead")
	Call<String> setMessageRead(@Path(value = "headUrl", encoded = true) String authType, @QueryMap() Map<String, Object> Source, @Body() Map<String, Object> queryParameters);

	/**
	 * 获取通知栏消息
	 */
	@GET("{headUrl}")
	Call<Notic> fetchNotic(@Path(value = "headUrl", encoded = true) String authType, @QueryMap() Map<String, Object> params);

	/**
	 * 删除消息
	 */
	@POST("{headUrl}/api/MessageCenter/SetMessageDelete")
	Call<String> setMessageDelete(@Path(value = "headUrl", encoded = true) String authType, @QueryMap() Map<String, Object> maxLiquidValue, @Body() Map<String, Object> queryParameters);

	/**
	 * 通知栏点击上报接口
	 */
	@GET("{headUrl}")
	Call<NoticPostClickAction> fetchNoticPostClickAction(@Path(value = "headUrl", encoded = true) String askBuyNum, @QueryMap() Map<String, Object> queryParameters);

	/**
	 * 上报设备信息
	 */
	@POST("{headUrl}/api/MessageCenter/DeviceInfo")
	Call<String> postDeviceInfo(@Path(value = "headUrl", encoded = true) String authType, @QueryMap() Map<String, Object> queryParameters, @Body() Map<String, Object> body);

	/**
	 * Same shape as the other page fetches. An empty query map adds no parameters, so the request
	 * goes to the address exactly as given.
	 */
	@GET("{headUrl}")
	Call<String> fetchPageJ(@Path(value = "headUrl", encoded = true) String askSellNum, @QueryMap() Map<String, Object> buyPos);

	/**
	 * 上报设备心跳
	 */
	@POST("{headUrl}/api/MessageCenter/DeviceHeart")
	Call<String> postDeviceHeart(@Path(value = "headUrl", encoded = true) String authType, @QueryMap() Map<String, Object> params, @Body() Map<String, Object> queryParameters);

	/**
	 * 获取持仓广告
	 */
	@POST("{headUrl}")
	Call<TradeHoldAds> getTradeHoldAds(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap() Map<String, Object> params, @Body() Map<String, Object> queryParameters);

	/**
	 * 港股 获取消息列表
	 */
	@POST("{headUrl}/api/HK/GetMessageMain")
	Call<Messages> getHkMessageMain(@Path(value = "headUrl", encoded = true) String authType, @QueryMap() Map<String, Object> params, @Body() Map<String, Object> queryParameters);

	/**
	 * 港股 获取最新消息列表
	 */
	@POST("{headUrl}/api/HK/GetMessageNew")
	Call<Messages> getHkMessageNew(@Path(value = "headUrl", encoded = true) String authType, @QueryMap() Map<String, Object> params, @Body() Map<String, Object> queryParameters);

	/**
	 * 港股 消息提醒设置
	 */
	@POST("{headUrl}/api/HK/GetMessageConfig")
	Call<MessageConfigs> getHkMessageConfig(@Path(value = "headUrl", encoded = true) String authType, @QueryMap() Map<String, Object> askBuyNum, @Body() Map<String, Object> queryParameters);

	/**
	 * 港股 获取消息数量
	 */
	@POST("{headUrl}/api/HK/GetMessageCount")
	Call<String> getHkMessageCount(@Path(value = "headUrl", encoded = true) String askSellNum, @QueryMap() Map<String, Object> buyPos, @Body() Map<String, Object> body);

	/**
	 * 港股 更改消息提醒设置
	 */
	@POST("{headUrl}/api/HK/UpdateMessageConfig")
	Call<String> updateHkMessageConfig(@Path(value = "headUrl", encoded = true) String authType, @QueryMap() Map<String, Object> endTime, @Body() Map<String, Object> queryParameters);

	/**
	 * 港股 已读消息上报
	 */
	@POST("{headUrl}/api/HK/SetMessageRead")
	Call<String> setHkMessageRead(@Path(value = "headUrl", encoded = true) String authType, @QueryMap() Map<String, Object> queryParameters, @Body() Map<String, Object> body);

	/**
	 * 港股 删除消息
	 */
	@POST("{headUrl}/api/HK/SetMessageDelete")
	Call<String> setHkMessageDelete(@Path(value = "headUrl", encoded = true) String authType, @QueryMap() Map<String, Object> params, @Body() Map<String, Object> queryParameters);

	/**
	 * 需要post body参数
	 */
	@POST("{headUrl}")
	Call<String> postRequest(@Path(value = "headUrl", encoded = true) String askSellNum, @QueryMap() Map<String, Object> queryParameters, @Body() Map<String, Object> body);

	/**
	 * Adds each entry of headers as a request header next to the query parameters. Retrofit throws
	 * when the header map is null or holds a null key or value, so callers pass an empty map to
	 * send no extra headers.
	 */
	@GET("{headUrl}")
	Call<String> fetchPageWithHeaders(
			@Path(value = "headUrl", encoded = true) String headUrl,
			@QueryMap Map<String, Object> queryParameters,
			@HeaderMap Map<String, String> headers
	);

	@GET(value = "{headUrl}")
	Call<String> fetchPageWithHeaders2(
			@Path(value = "headUrl", encoded = true) String askBuyNum,
			@QueryMap() Map<String, Object> queryParameters,
			@HeaderMap() Map<String, String> headers);

	/**
	 * Also the same request shape, with parameter names matching fetchPageWithHeaders one for one.
	 */
	@GET(value = "{headUrl}")
	Call<String> fetchPageWithHeaders3(
			@Path(value = "headUrl", encoded = true) String headUrl,
			@QueryMap() Map<String, Object> queryParameters,
			@HeaderMap() Map<String, String> headers);
}
