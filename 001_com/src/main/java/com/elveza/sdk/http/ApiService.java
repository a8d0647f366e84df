package com.elveza.sdk.http;

import b.b.Body;
import b.b.GET;
import b.b.HeaderMap;
import b.b.Multipart;
import b.b.POST;
import b.b.Part;
import b.b.Path;
import b.b.QueryMap;

import b.Call;

import java.util.Map;

import okhttp3.MultipartBody;

public interface ApiService {


    /**
     * encoded = true inserts the address as given, so the slashes and colon of a full URL are not
     * escaped.
     */
    @GET("{address}")
    Call<String> getQuery(@Path(value = "address",encoded = true) String address,
                              @QueryMap Map<String, Object> params,
                              @HeaderMap Map<String, String> headers);

    /**
     * The query map goes into the URL. Only the single part forms the multipart body.
     */
    @Multipart
    @POST("{address}")
    Call<String> uploadPart(@Path(value = "address",encoded = true) String address,
                            @QueryMap Map<String, Object> params,
                            @HeaderMap Map<String, String> headers,
                            @Part MultipartBody.Part part);


    /**
     * There is no query map here, so any query must already be in the address.
     */
    @POST("{address}")
    Call<String> postBody(@Path(value = "address",encoded = true) String address,
                              @Body String body,
                              @HeaderMap Map<String, String> headers);

}
