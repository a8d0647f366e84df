/*
 * Declares the Retrofit endpoints of the IM channel service. Each one is a POST whose body is one
 * of the model types and whose reply is parsed into a typed response. Every path starts with an
 * {endpoint} placeholder that is filled on each call. Every method except authUser also sends the
 * imUserID and accessToken headers, so authUser is the one call made without an IM user id and
 * token.
 */
package com.elveza.emlive.sdk.im.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import com.elveza.emlive.sdk.im.model.ChannelIdBody;
import com.elveza.emlive.sdk.im.model.EnterChannelBody;
import com.elveza.emlive.sdk.im.model.EnterChannelResponse;
import com.elveza.emlive.sdk.im.model.GagOffChannelUsersBody;
import com.elveza.emlive.sdk.im.model.GagOnChannelUsersBody;
import com.elveza.emlive.sdk.im.model.GetChannelMsgBody;
import com.elveza.emlive.sdk.im.model.GetChannelMsgIndexResponse;
import com.elveza.emlive.sdk.im.model.GetChannelMsgResponse;
import com.elveza.emlive.sdk.im.model.GetTopUserResponse;
import com.elveza.emlive.sdk.im.model.IMAuthUserBody;
import com.elveza.emlive.sdk.im.model.IMAuthUserResponse;
import com.elveza.emlive.sdk.im.model.IMBooleanResponse;
import com.elveza.emlive.sdk.im.model.IMResponse;
import com.elveza.emlive.sdk.im.model.SendLightMessageBody;

public interface ChannelApi {

  /**
   * encoded = true makes Retrofit insert the endpoint string as written instead of
   * percent-encoding it, so slashes in it survive and it can be a multi-segment prefix; every
   * other method declares the placeholder the same way.
   */
  @POST("{endpoint}/LivecastForApp/GetTopUsersFromChannel")
  Call<GetTopUserResponse> getTopUsers(@Path(value = "endpoint", encoded = true) String endpoint,
      @Header("imUserID") String imUserID,
      @Header("accessToken") String accessToken,
      @Body ChannelIdBody body);

  /**
   * Takes the same headers as the other channel calls; the body differs from ChannelIdBody in also
   * carrying a device string.
   */
  @POST("{endpoint}/LivecastForApp/UserEnter")
  Call<EnterChannelResponse> enterChannel(@Path(value = "endpoint", encoded = true) String endpoint,
      @Header("imUserID") String imUserID,
      @Header("accessToken") String accessToken,
      @Body EnterChannelBody body);

  /**
   * Gag off and gag on take different body types but share the generic IMResponse reply, as
   * sendLightMessage does.
   */
  @POST("{endpoint}/LivecastForApp/GagOffChannelUsers")
  Call<IMResponse> gagOffChannelUsers(@Path(value = "endpoint", encoded = true) String endpoint,
      @Header("imUserID") String imUserID,
      @Header("accessToken") String accessToken,
      @Body GagOffChannelUsersBody body);

  @POST("{endpoint}/LivecastForApp/GagOnChannelUsers")
  Call<IMResponse> gagOnChannelUsers(@Path(value = "endpoint", encoded = true) String endpoint,
      @Header("imUserID") String imUserID,
      @Header("accessToken") String accessToken,
      @Body GagOnChannelUsersBody body);

  @POST("{endpoint}/LivecastForApp/GetMessageListByIndex")
  Call<GetChannelMsgResponse> getChannelMessages(@Path(value = "endpoint", encoded = true) String endpoint,
      @Header("imUserID") String imUserID,
      @Header("accessToken") String accessToken,
      @Body GetChannelMsgBody body);

  @POST("{endpoint}/LivecastForApp/SendLightMessageForChannel")
  Call<IMResponse> sendLightMessage(@Path(value = "endpoint", encoded = true) String endpoint,
      @Header("imUserID") String imUserID,
      @Header("accessToken") String accessToken,
      @Body SendLightMessageBody body);

  /**
   * Leaving reuses ChannelIdBody like getTopUsers and getMsgMaxIndex, but gets an
   * IMBooleanResponse back.
   */
  @POST("{endpoint}/LivecastForApp/UserLeave")
  Call<IMBooleanResponse> leaveChannel(@Path(value = "endpoint", encoded = true) String endpoint,
      @Header("imUserID") String imUserID,
      @Header("accessToken") String accessToken,
      @Body ChannelIdBody body);

  /**
   * Takes no headers at all, so the caller's identity travels only in the body.
   */
  @POST("{endpoint}/user/AuthUser")
  Call<IMAuthUserResponse> authUser(@Path(value = "endpoint", encoded = true) String endpoint,
      @Body IMAuthUserBody body);

  /**
   * 获取频道中最大的消息索引值
   */
  @POST("{endpoint}/LivecastForApp/GetMsgMaxIndex")
  Call<GetChannelMsgIndexResponse> getMsgMaxIndex(@Path(value = "endpoint", encoded = true) String endpoint,
      @Header("imUserID") String imUserId,
      @Header("accessToken") String accessToken,
      @Body ChannelIdBody body);
}
