/*
 * Retrofit interface behind AccountApi: a form POST with headers, a GET that returns bytes, and a
 * multipart POST, each taking its target as an unescaped path.
 */
package com.elveza.account.network;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface AccountService {

    /**
     * With encoded = true the host is inserted without escaping, so slashes stay intact, and the
     * field map is sent as a URL-encoded form body.
     */
    @POST("{host}")
    @FormUrlEncoded
    Call<String> postForm(@Path(value = "host", encoded = true) String host, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * The map entries are appended as query parameters, and the body is returned as a byte array.
     */
    @GET("{host}")
    Call<byte[]> getBytes(@Path(value = "host", encoded = true) String reqUrl, @QueryMap Map<String, String> params);


    /**
     * Each map entry becomes one part, named by its key.
     */
    @POST("{host}")
    @Multipart
    Call<String> postMultipart(@Path(value = "host", encoded = true) String reqUrl, @PartMap Map<String, RequestBody> params);
}
