package com.elveza.emlive.sdk.user.api;

import b.b.f;
import b.b.s;
import b.b.u;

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
   * The host is bound to {endpoint} on each call, so one interface serves both the live and pages
   * hosts. The param map carries the request fields.
   */
  @f(a = "{endpoint}/lvbcooperation/api/User/GetUserInfo")
  b.b_2<UserResponse> getUserInfo(@s(a = "endpoint", b = true) String url,
      @u Map<String, Object> param);

  @f(a = "{endpoint}/LVB/api/UserAction/AddFollow")
  b.b_2<AddFollowResponse> addFollow(@s(a = "endpoint", b = true) String url,
      @u Map<String, Object> param);

  @f(a = "{endpoint}/LVB/api/UserAction/CancelFollow")
  b.b_2<Response> cancelFollow(@s(a = "endpoint", b = true) String url,
      @u Map<String, Object> param);

  @f(a = "{endpoint}/LVBPages/api/ApiSuggest/Suggest")
  b.b_2<Response> suggest(@s(a = "endpoint", b = true) String url,
      @u Map<String, Object> param);
}
