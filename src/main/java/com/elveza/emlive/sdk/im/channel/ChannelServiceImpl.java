/*
 * Runs each channel request asynchronously and reports its outcome on the default EventBus instead
 * of through a return value. Each public method creates a RequestHandle, builds the Call through
 * ChannelRequests, enqueues it, and returns the handle bound to that Call. The callback later
 * posts an ImEventBuilder carrying the handle's requestId and a what code that is fixed per method
 * and identical on success and failure, so subscribers pair results with requests by those two
 * values. Success events wrap the response body, while failures post arg -1 with a fixed message.
 * A plain EventBus post reaches only subscribers registered when it fires, so nothing is kept for
 * late listeners.
 */
package com.elveza.emlive.sdk.im.channel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.elveza.emlive.sdk.im.ImEventBuilder;
import com.elveza.emlive.sdk.im.api.ChannelRequests;
import com.elveza.emlive.sdk.im.model.ChannelMsgListBackParam;
import com.elveza.emlive.sdk.im.model.EnterChannelResponse;
import com.elveza.emlive.sdk.im.model.GagOnChannelUsersItem;
import com.elveza.emlive.sdk.im.model.GetChannelMsgIndexResponse;
import com.elveza.emlive.sdk.im.model.GetChannelMsgResponse;
import com.elveza.emlive.sdk.im.model.GetTopUserResponse;
import com.elveza.emlive.sdk.im.model.IMAuthUserResponse;
import com.elveza.emlive.sdk.im.model.IMBooleanResponse;
import com.elveza.emlive.sdk.im.model.IMResponse;
import com.elveza.connect.RequestHandle;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ChannelServiceImpl implements ChannelService {

  @Override public RequestHandle getTopUsers(final String imUserId,
      final String accessToken,
      final int channelId) {

    // The handle is created first so the anonymous callbacks can capture it and read its requestId
    // when they fire.
    final RequestHandle handle = new RequestHandle();
    Call<GetTopUserResponse> call = ChannelRequests.getTopUsers(imUserId, accessToken, channelId);
    call.enqueue(new Callback<GetTopUserResponse>() {
      @Override
      public void onResponse(Call<GetTopUserResponse> call,
          Response<GetTopUserResponse> response) {
        // Retrofit calls onResponse for any HTTP reply, so for a non-2xx status response.body() is
        // null and the success event carries a null obj; arg is 1 and extra is null here.
        ChannelServiceImpl
            .postSuccessEvent(handle.requestId, 1, 1, null,
                response.body(), null);
      }

      @Override
      public void onFailure(Call<GetTopUserResponse> call, Throwable t) {
        // onFailure covers transport errors and failures to convert the reply; the Throwable is
        // dropped and only requestId and what code 1 are reported.
        ChannelServiceImpl.postNetworkError(handle.requestId, 1);
      }
    });

    // Returns at once; the result arrives later as an event, never through this return value.
    return handle.bindCall(call);
  }

  /**
   * @param channelId 频道ID
   */
  @Override public RequestHandle enterChannel(final String imUserId,
      final String device,
      final String accessToken,
      final int channelId) {

    final RequestHandle handle = new RequestHandle();

    Call<EnterChannelResponse> call = ChannelRequests.enterChannel(imUserId, device, accessToken,
        channelId);
    call.enqueue(new Callback<EnterChannelResponse>() {
      @Override
      public void onResponse(Call<EnterChannelResponse> call,
          Response<EnterChannelResponse> response) {
        // What code 2 marks enter results; the codes used in this class are 0, 1, 2, 3, 4, 5, 8,
        // 11 and 12, one per method.
        ChannelServiceImpl
            .postSuccessEvent(handle.requestId, 2, 1, null,
                response.body(), null);
      }

      @Override
      public void onFailure(Call<EnterChannelResponse> call, Throwable t) {
        ChannelServiceImpl.postNetworkError(handle.requestId, 2);
      }
    });

    return handle.bindCall(call);
  }

  @Override public RequestHandle leaveChannel(final String imUserId,
      final String accessToken,
      final int channelId) {

    final RequestHandle handle = new RequestHandle();
    Call<IMBooleanResponse> call = ChannelRequests.leaveChannel(imUserId, accessToken, channelId);
    call.enqueue(new Callback<IMBooleanResponse>() {
      @Override
      public void onResponse(Call<IMBooleanResponse> call,
          Response<IMBooleanResponse> response) {
        // The IMBooleanResponse body is posted as it is; this class does not inspect its value.
        ChannelServiceImpl
            .postSuccessEvent(handle.requestId, 3, 1, null,
                response.body(), null);
      }

      @Override
      public void onFailure(Call<IMBooleanResponse> call, Throwable t) {
        ChannelServiceImpl.postNetworkError(handle.requestId, 3);
      }
    });

    return handle.bindCall(call);
  }

  /**
   * 禁言频道中用户
   *
   * @param imUserId 用户ID
   * @param channelId 频道ID
   */
  @Override public RequestHandle gagOnChannelUsers(final String imUserId,
      final String accessToken,
      final int channelId,
      final List<GagOnChannelUsersItem> gagInfo) {

    final RequestHandle handle = new RequestHandle();

    Call<IMResponse> call = ChannelRequests.gagOnChannelUsers(imUserId, accessToken, channelId,
        gagInfo);
    call.enqueue(new Callback<IMResponse>() {
      @Override
      public void onResponse(Call<IMResponse> call, Response<IMResponse> response) {
        // Neither gag call looks at the IMResponse contents, so a refusal from the server has to
        // be read by the subscriber from obj.
        ChannelServiceImpl
            .postSuccessEvent(handle.requestId, 4, 1, null,
                response.body(), null);
      }

      @Override
      public void onFailure(Call<IMResponse> call, Throwable t) {
        ChannelServiceImpl.postNetworkError(handle.requestId, 4);
      }
    });

    return handle.bindCall(call);
  }

  /**
   * 取消禁言频道中用户
   *
   * @param imUserId 用户ID
   * @param channelId 频道ID
   */
  @Override public RequestHandle gagOffChannelUsers(final String imUserId,
      final String accessToken,
      final int channelId,
      final List<String> gagInfo) {

    final RequestHandle handle = new RequestHandle();
    Call<IMResponse> call = ChannelRequests.gagOffChannelUsers(imUserId, accessToken, channelId,
        gagInfo);
    call.enqueue(new Callback<IMResponse>() {
      @Override
      public void onResponse(Call<IMResponse> call, Response<IMResponse> response) {
        ChannelServiceImpl
            .postSuccessEvent(handle.requestId, 5, 1, null,
                response.body(), null);
      }

      @Override
      public void onFailure(Call<IMResponse> call, Throwable t) {
        ChannelServiceImpl.postNetworkError(handle.requestId, 5);
      }
    });

    return handle.bindCall(call);
  }

  /**
   * 发送灯牌消息
   *
   * @param lightNum 灯牌数量
   */
  @Override public RequestHandle sendLightMessage(final String imUserId,
      final String accessToken,
      final int channelId,
      final int lightType,
      final int lightNum) {

    final RequestHandle handle = new RequestHandle();
    Call<IMResponse> call = ChannelRequests
        .sendLightMessage(imUserId, accessToken, channelId, lightType, lightNum);
    call.enqueue(new Callback<IMResponse>() {
      @Override
      public void onResponse(Call<IMResponse> call, Response<IMResponse> response) {
        // Gag on, gag off and this call all return IMResponse, so subscribers tell them apart by
        // what codes 4, 5 and 8 rather than by the type of obj.
        ChannelServiceImpl
            .postSuccessEvent(handle.requestId, 8, 1, null,
                response.body(), null);
      }

      @Override
      public void onFailure(Call<IMResponse> call, Throwable t) {
        ChannelServiceImpl.postNetworkError(handle.requestId, 8);
      }
    });

    return handle.bindCall(call);
  }

  /**
   * 鉴权接口
   *
   * @param uToken 用户token
   * @param cToken 客户端临时token
   * @param uniqueId 设备号
   * @param productType 产品号
   * @param device 设备
   * @param sessionInfo 客户端自定义信息
   */
  @Override public RequestHandle authUser(final String uToken,
      final String cToken,
      final String uniqueId,
      final String productType,
      final String device,
      final String sessionInfo) {

    // Unlike the other methods, this needs no imUserId or access token; its results use what code
    // 0.
    final RequestHandle handle = new RequestHandle();
    Call<IMAuthUserResponse> call = ChannelRequests
        .authUser(uToken, cToken, uniqueId, productType, device, sessionInfo);
    call.enqueue(new Callback<IMAuthUserResponse>() {
      @Override
      public void onResponse(Call<IMAuthUserResponse> call,
          Response<IMAuthUserResponse> response) {
        ChannelServiceImpl
            .postSuccessEvent(handle.requestId, 0, 1, null,
                response.body(), null);
      }

      @Override
      public void onFailure(Call<IMAuthUserResponse> call, Throwable t) {
        ChannelServiceImpl.postNetworkError(handle.requestId, 0);
      }
    });

    return handle.bindCall(call);
  }

  /**
   * 获取当前频道的最大消息索引值
   */
  @Override public RequestHandle getMsgMaxIndex(final String imUserId,
      final String accessToken,
      final int channelId) {

    final RequestHandle handle = new RequestHandle();
    Call<GetChannelMsgIndexResponse>
        call = ChannelRequests.getMsgMaxIndex(imUserId, accessToken, channelId);
    call.enqueue(new Callback<GetChannelMsgIndexResponse>() {
      @Override
      public void onResponse(Call<GetChannelMsgIndexResponse> call,
          Response<GetChannelMsgIndexResponse> response) {
        // This call and getChannelMessages are the only ones that put request data into extra;
        // here channelId is autoboxed to an Integer so the subscriber can tell which channel the
        // reported index belongs to.
        ChannelServiceImpl
            .postSuccessEvent(handle.requestId, 11,
                1, null, response.body(), channelId);
      }

      @Override
      public void onFailure(Call<GetChannelMsgIndexResponse> call, Throwable t) {
        ChannelServiceImpl.postNetworkError(handle.requestId, 11);
      }
    });

    return handle.bindCall(call);
  }

  /**
   * 获取频道在某一消息索引上的消息列表
   *
   * @param channelId 频道Id
   * @param index 消息索引值
   */
  @Override public RequestHandle getChannelMessages(final String imUserId,
      final String accessToken,
      final int channelId,
      final long index) {

    final RequestHandle handle = new RequestHandle();
    Call<GetChannelMsgResponse>
        call = ChannelRequests.getChannelMessages(imUserId, accessToken, channelId, index);
    call.enqueue(new Callback<GetChannelMsgResponse>() {
      @Override
      public void onResponse(Call<GetChannelMsgResponse> call,
          Response<GetChannelMsgResponse> response) {
        // extra carries both channelId and index, so when several pages are in flight a subscriber
        // can match each message list to the index it asked for.
        postSuccessEvent(handle.requestId, 12,
            1, null, response.body(),
            new ChannelMsgListBackParam(channelId, index));

      }

      @Override
      public void onFailure(Call<GetChannelMsgResponse> call, Throwable t) {
        // The failure event for this call carries no channel or index, so only requestId links it
        // back to the request.
        postNetworkError(handle.requestId, 12);
      }
    });

    return handle.bindCall(call);
  }

  /**
   * Every onFailure in this class ends here with arg -1 and the fixed message; obj is passed as
   * null, so failure events get a null extra.
   */
  private static void postNetworkError(int requestId, int type) {
    postErrorEvent(requestId, type, -1, "网络不佳", null);
  }

  /**
   * Posts the result of a completed request on the event bus.
   */
  private static void postSuccessEvent(int requestId,
      int what,
      int arg,
      String message,
      Object obj,
      Object extra) {

    // The builder itself is posted as the event object, so subscribers receive ImEventBuilder
    // instances; success() marks the event and obj holds the response body.
    EventBus.getDefault().post(new ImEventBuilder()
        .requestId(requestId)
        .what(what)
        .success()
        .arg(arg)
        .message(message)
        .obj(obj)
        .extra(extra));
  }

  /**
   * Posts a failed request on the event bus.
   */
  private static void postErrorEvent(int requestId,
      int what,
      int arg,
      String message,
      Object obj) {

    // success() is not called, which is what sets error events apart from success events; the obj
    // parameter lands in extra, and .obj(...) is never called on the builder.
    EventBus.getDefault().post(new ImEventBuilder()
        .requestId(requestId)
        .what(what)
        .arg(arg)
        .message(message)
        .extra(obj));
  }
}
