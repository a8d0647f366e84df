/*
 * Retrofit interface with three string-returning calls: a GET with query map, a multipart POST
 * with query map and one part, and a POST with a raw string body. Every call takes its whole
 * address as an encoded path, plus caller-supplied headers.
 */
package com.elveza.sdk.http;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import retrofit2.Call;

import java.util.Map;

import okhttp3.MultipartBody;

public interface ApiService {


    /**
     * encoded = true inserts the address as given, so its slashes are not percent-escaped.
     */
    @GET("{address}")
    Call<String> getQuery(@Path(value = "address",encoded = true) String address,
                              @QueryMap Map<String, Object> params,
                              @HeaderMap Map<String, String> headers);

    /**
     * The params go on the query string; only the single part forms the multipart body.
     */
    @Multipart
    @POST("{address}")
    Call<String> uploadPart(@Path(value = "address",encoded = true) String address,
                            @QueryMap Map<String, Object> params,
                            @HeaderMap Map<String, String> headers,
                            @Part MultipartBody.Part part);


    @POST("{address}")
    Call<String> postBody(@Path(value = "address",encoded = true) String address,
                              @Body String body,
                              @HeaderMap Map<String, String> headers);

}
