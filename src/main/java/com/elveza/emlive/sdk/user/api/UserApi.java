/*
 * Declares the Retrofit GET requests for user info, following, unfollowing and feedback
 * suggestions. Each takes a host that is substituted into {endpoint} and a map whose entries
 * become URL query parameters, and returns a Call that has not yet run.
 */
package com.elveza.emlive.sdk.user.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.user.model.AddFollowResponse;
import com.elveza.emlive.sdk.user.model.UserResponse;

import java.util.Map;

/**
 * 用户信息API
 *
 */
public interface UserApi {

  /**
   * encoded = true leaves the substituted host's slashes and colon unescaped, so a full base
   * address can be placed in front of the path.
   */
  @GET(value = "{endpoint}/lvbcooperation/api/User/GetUserInfo")
  Call<UserResponse> getUserInfo(@Path(value = "endpoint", encoded = true) String url,
      @QueryMap Map<String, Object> param);

  @GET(value = "{endpoint}/LVB/api/UserAction/AddFollow")
  Call<AddFollowResponse> addFollow(@Path(value = "endpoint", encoded = true) String url,
      @QueryMap Map<String, Object> param);

  @GET(value = "{endpoint}/LVB/api/UserAction/CancelFollow")
  Call<Response> cancelFollow(@Path(value = "endpoint", encoded = true) String url,
      @QueryMap Map<String, Object> param);

  @GET(value = "{endpoint}/LVBPages/api/ApiSuggest/Suggest")
  Call<Response> suggest(@Path(value = "endpoint", encoded = true) String url,
      @QueryMap Map<String, Object> param);
}
