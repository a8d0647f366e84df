/*
 * Declares two Retrofit requests, a form POST with a device id header and a GET returning bytes.
 * Each takes a full URL inserted into the path unencoded, and null map values make the request
 * fail.
 */
package com.elveza.account.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface AccountService {
    @FormUrlEncoded
    @POST(value = "{host}")
    Call<String> postForm(@Path(value = "host", encoded = true) String url,
                          @Header("em_clt_uiid") String euid,
                          @FieldMap Map<String, String> params);

    @GET(value = "{host}")
    Call<byte[]> getBytes(@Path(value = "host", encoded = true) String url,
                          @QueryMap Map<String, String> params);
}
