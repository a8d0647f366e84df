package com.elveza.emlive.sdk.im.api;

import com.elveza.emlive.sdk.im.model.GetChannelMsgIndexResponse;
import com.elveza.emlive.sdk.im.model.GetChannelMsgResponse;
import com.elveza.emlive.sdk.im.model.IMAuthUserResponse;
import com.elveza.emlive.sdk.im.model.IMBooleanResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The live IM server's http API: auth by the user's tokens, leave a room, a room's message index
 * and its messages after an index. The host is bound to {endpoint} on each call.
 */
public interface ImApi {
    @GET(value = "{endpoint}/LVBIM/api/IM/AuthUser")
    Call<IMAuthUserResponse> authUser(@Path(value = "endpoint", encoded = true) String url,
                                      @QueryMap Map<String, Object> param);

    @GET(value = "{endpoint}/LVBIM/api/IM/CancelChannel")
    Call<IMBooleanResponse> cancelChannel(@Path(value = "endpoint", encoded = true) String url,
                                          @QueryMap Map<String, Object> param);

    @GET(value = "{endpoint}/LVBIM/api/IM/GetChannelMsgIndex")
    Call<GetChannelMsgIndexResponse> getChannelMsgIndex(@Path(value = "endpoint", encoded = true) String url,
                                                        @QueryMap Map<String, Object> param);

    @GET(value = "{endpoint}/LVBIM/api/IM/GetChannelMsg")
    Call<GetChannelMsgResponse> getChannelMsg(@Path(value = "endpoint", encoded = true) String url,
                                              @QueryMap Map<String, Object> param);
}
