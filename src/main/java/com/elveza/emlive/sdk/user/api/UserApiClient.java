/*
 * Builds query parameter maps for the user requests and passes them to a single Retrofit proxy of
 * UserApi, returning the Call for the caller to run. Every map starts from createBaseParams. Info,
 * follow and unfollow requests go to the live API host, while suggestions go to the pages host.
 */
package com.elveza.emlive.sdk.user.api;

import android.text.TextUtils;

import com.elveza.emlive.sdk.ApiEndpoints;
import com.elveza.emlive.sdk.BaseApi;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.user.model.AddFollowResponse;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elribex.android.util.Preferences;
import com.elribex.connect.http.connector.HttpClient;

import java.util.Map;

import retrofit2.Call;

/**
 * 用户信息API
 *
 */
public class UserApiClient extends BaseApi {

  /**
   * Holder class idiom: the proxy is created once, when api is first read, and not when
   * UserApiClient loads.
   */
  private static class ApiHolder {
    private static final UserApi api = HttpClient.ClientHolder.retrofit.create(UserApi.class);
  }

  /**
   * 获取用户信息
   */
  public static Call<UserResponse> fetchUserInfo(String userId, String anchorUid, int channelId) {
    Map<String, Object> param = createBaseParams();
    param.put("user_id", userId);
    addStringParam(param, "anchor_uid", anchorUid);
    addIntParam(param, "channel_id", channelId);
    // The cached location is "longitude;latitude". For example, "121.47;31.23" gives longitude
    // 121.47 and latitude 31.23. A value that does not split into exactly two parts adds no
    // location.
    String latitudeAndLongitude = Preferences.getString("location_cache", null);
    if (!TextUtils.isEmpty(latitudeAndLongitude)) {
      // 缓存格式：经度;纬度
      String split[] = latitudeAndLongitude.split(";");
      if (split.length == 2) {
        // A non-numeric part makes parseDouble throw NumberFormatException, which escapes
        // fetchUserInfo before any Call is built.
        double longitude = Double.parseDouble(split[0]);
        double latitude = Double.parseDouble(split[1]);
        param.put("latitude", latitude);
        param.put("longitude", longitude);
      }
    }
    return ApiHolder.api.getUserInfo(ApiEndpoints.liveApiHost, param);
  }

  public static Call<AddFollowResponse> addFollow(String uid, int channelId) {
    Map<String, Object> param = createBaseParams();
    param.put("user_id", uid);
    param.put("channel_id", channelId);
    return ApiHolder.api.addFollow(ApiEndpoints.liveApiHost, param);
  }

  public static Call<Response> cancelFollow(String userId) {
    Map<String, Object> param = createBaseParams();
    param.put("user_id", userId);
    return ApiHolder.api.cancelFollow(ApiEndpoints.liveApiHost, param);
  }

  public static Call<Response> submitSuggestion(String content, String contact, String images,
      int type, String time) {
    Map<String, Object> param = createBaseParams();
    param.put("content", content);
    param.put("contact", contact);
    param.put("images", images);
    param.put("type", type);
    param.put("time", time);
    // All five values are put into the map exactly as passed, and the request is sent to
    // pagesApiHost rather than liveApiHost.
    return ApiHolder.api.suggest(ApiEndpoints.pagesApiHost, param);
  }

}
