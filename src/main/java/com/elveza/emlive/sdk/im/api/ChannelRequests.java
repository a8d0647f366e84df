/*
 * Builds the request bodies for the channel calls and hands them to one lazily created ChannelApi
 * proxy. Each method returns the unstarted Retrofit Call, so the caller chooses when and how to
 * run it. Each channel method first runs fillCommonBody to stamp account tokens, device, network,
 * platform and version data onto the body, then sets its own fields. Every method targets
 * ImApiUrls.baseUrl as the endpoint. authUser is the exception to the common filling: it fills its
 * body only from its arguments plus the version and sends no headers.
 */
package com.elveza.emlive.sdk.im.api;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.im.ImApiUrls;
import com.elveza.emlive.sdk.im.model.BaseIMBody;
import com.elveza.emlive.sdk.im.model.ChannelIdBody;
import com.elveza.emlive.sdk.im.model.EnterChannelBody;
import com.elveza.emlive.sdk.im.model.EnterChannelResponse;
import com.elveza.emlive.sdk.im.model.GagOffChannelUsersBody;
import com.elveza.emlive.sdk.im.model.GagOnChannelUsersBody;
import com.elveza.emlive.sdk.im.model.GagOnChannelUsersItem;
import com.elveza.emlive.sdk.im.model.GetChannelMsgBody;
import com.elveza.emlive.sdk.im.model.GetChannelMsgIndexResponse;
import com.elveza.emlive.sdk.im.model.GetChannelMsgResponse;
import com.elveza.emlive.sdk.im.model.GetTopUserResponse;
import com.elveza.emlive.sdk.im.model.IMAuthUserBody;
import com.elveza.emlive.sdk.im.model.IMAuthUserResponse;
import com.elveza.emlive.sdk.im.model.IMBooleanResponse;
import com.elveza.emlive.sdk.im.model.IMResponse;
import com.elveza.emlive.sdk.im.model.SendLightMessageBody;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ThreadUtil;
import com.elribex.android.util.DeviceInfo;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.DeviceUtil;
import com.elribex.android.util.haitunutil.Logger;
import com.elribex.android.util.haitunutil.config.AppConfig2;
import com.elribex.connect.http.connector.HttpClient;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.List;

import retrofit2.Call;

public final class ChannelRequests {

  /**
   * Holder-class idiom: the JVM initializes ApiHolder, and so creates the proxy from the shared
   * Retrofit instance in HttpClient.ClientHolder, only on the first access to api. Class
   * initialization runs once, even when several threads make that first call at the same time.
   */
  private static class ApiHolder {
    private static final ChannelApi api = HttpClient.ClientHolder.retrofit
        .create(ChannelApi.class);
  }

  public static Call<GetTopUserResponse> getTopUsers(String imUserId,
      String accessToken,
      int channelId) {

    ChannelIdBody body = new ChannelIdBody();
    // fillCommonBody never throws for a missing account; in that case the body is still built and
    // returned without the tokens.
    fillCommonBody(body);
    body.setChannelID(channelId);

    return ApiHolder.api.getTopUsers(ImApiUrls.baseUrl,
        imUserId,
        accessToken,
        body);
  }

  /**
   * @param imUserId 用户ID
   * @param channelId 频道ID
   */
  public static Call<EnterChannelResponse> enterChannel(String imUserId,
      String device,
      String accessToken,
      int channelId) {

    // The device argument goes into the body as its own field; it is separate from the model
    // string that fillCommonBody sets.
    EnterChannelBody body = new EnterChannelBody();
    fillCommonBody(body);
    body.setChannelID(channelId);
    body.setDevice(device);

    return ApiHolder.api.enterChannel(ImApiUrls.baseUrl,
        imUserId,
        accessToken,
        body);
  }

  public static Call<IMBooleanResponse> leaveChannel(String imUserId,
      String accessToken,
      int channelId) {

    ChannelIdBody body = new ChannelIdBody();
    fillCommonBody(body);
    body.setChannelID(channelId);

    return ApiHolder.api.leaveChannel(ImApiUrls.baseUrl,
        imUserId,
        accessToken,
        body);
  }

  /**
   * 禁言频道中用户
   *
   * @param imUserId 用户ID
   * @param channelId 频道ID
   */
  public static Call<IMResponse> gagOnChannelUsers(String imUserId,
      String accessToken,
      int channelId,
      List<GagOnChannelUsersItem> gagInfo) {

    GagOnChannelUsersBody body = new GagOnChannelUsersBody();
    fillCommonBody(body);
    body.setChannelID(channelId);
    // gagInfo reaches setUlts without any check here, so a null or empty list is passed on to the
    // body setter as it is.
    body.setUlts(gagInfo);

    return ApiHolder.api.gagOnChannelUsers(ImApiUrls.baseUrl,
        imUserId,
        accessToken,
        body);
  }

  /**
   * 取消禁言频道中用户
   *
   * @param imUserId 用户ID
   * @param channelId 频道ID
   */
  public static Call<IMResponse> gagOffChannelUsers(String imUserId,
      String accessToken,
      int channelId,
      List<String> gagInfo) {

    GagOffChannelUsersBody body = new GagOffChannelUsersBody();
    fillCommonBody(body);
    body.setChannelID(channelId);
    // Unlike gagOnChannelUsers, this takes plain strings rather than GagOnChannelUsersItem
    // objects, and also passes them on unchecked.
    body.setUlts(gagInfo);

    return ApiHolder.api.gagOffChannelUsers(ImApiUrls.baseUrl,
        imUserId,
        accessToken,
        body);
  }

  /**
   * 发送灯牌消息
   *
   * @param lightNum 灯牌数量
   */
  public static Call<IMResponse> sendLightMessage(String imUserId,
      String accessToken,
      int channelId,
      int lightType,
      int lightNum) {

    SendLightMessageBody body = new SendLightMessageBody();
    fillCommonBody(body);
    // lightType and lightNum go to the body unchanged; no range is enforced before the request is
    // built.
    body.setLightType(lightType);
    body.setLightNum(lightNum);
    body.setChannelID(channelId);

    return ApiHolder.api.sendLightMessage(ImApiUrls.baseUrl,
        imUserId,
        accessToken,
        body);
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
  public static Call<IMAuthUserResponse> authUser(String uToken,
      String cToken,
      String uniqueId,
      String productType,
      String device,
      String sessionInfo) {

    // Does not call fillCommonBody, so no AccountManager tokens, device id, network type or model
    // are added; the body holds only the caller's arguments and the app version.
    IMAuthUserBody body = new IMAuthUserBody();
    body.setuToken(uToken);
    body.setcToken(cToken);
    body.setUniqueID(uniqueId);
    body.setProductType(productType);
    body.setDevice(device);
    body.setSessionInfo(sessionInfo);
    body.setVersion(ThreadUtil.getVersion());

    // Uses the two-argument authUser, so no imUserID or accessToken header is sent.
    return ApiHolder.api.authUser(ImApiUrls.baseUrl, body);
  }

  public static Call<GetChannelMsgIndexResponse> getMsgMaxIndex(String imUserId,
      String accessToken,
      int channelId) {

    ChannelIdBody body = new ChannelIdBody();
    fillCommonBody(body);
    body.setChannelID(channelId);

    return ApiHolder.api.getMsgMaxIndex(ImApiUrls.baseUrl, imUserId, accessToken, body);
  }

  public static Call<GetChannelMsgResponse> getChannelMessages(String imUserId,
      String accessToken,
      int channelId,
      long index) {
    GetChannelMsgBody body = new GetChannelMsgBody();
    fillCommonBody(body);
    body.setChannelID(channelId);
    // index is a long, wider than the int channel id, and is sent as given.
    body.setIndex(index);
    return ApiHolder.api.getChannelMessages(ImApiUrls.baseUrl, imUserId, accessToken, body);
  }

  /**
   * 默认参数通用部分
   */
  private static void fillCommonBody(BaseIMBody body) {

    // With no account, the tokens stay unset and the problem is only logged; execution carries on,
    // so the request is still sent without them.
    if (AccountManager.getAccount2() != null) {
      body.setCtoken(AccountManager.getAccount2().getCtoken());
      body.setUtoken(AccountManager.getAccount2().getUtoken());
    } else {
      BuglyLog.e("IMService fillBody", "account is null!");
      // The NullPointerException is created only to give Logger a stack trace pointing here; it is
      // never thrown.
      Logger.error("IMService fillBody", new NullPointerException());
    }
    body.setDeviceId(DeviceUtil.getDeviceId());
    // The network type is read from the application context while the body is being built, so it
    // reflects the connection at that moment, not at a later retry of the same Call.
    body.setNetwork(NetworkUtil.getNetworkType(AppContext.get()).toString());
    body.setPlat("Android");
    body.setReqtype("server");
    body.setProductType(AppConfig2.appAlias);
    String model = DeviceInfo.getModel();
    // On an emulator the model gets a suffix; for example, model "ABC" becomes "ABC|Simulator".
    if (DeviceInfo.isEmulator(AppContext.get())) {
      model = model + "|Simulator";
    }
    body.setModel(model);
    body.setVersion(ThreadUtil.getVersion());
  }
}
