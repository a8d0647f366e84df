/*
 * Declares two form-encoded POST calls, identical in annotations and signature, that send a map as
 * form fields to a caller-supplied address inserted without percent-encoding.
 */
package com.elveza.stock.selfstock.api2;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SelfStockPostApi {
    @POST("{host}")
    @FormUrlEncoded
    Call<String> postToHost(@Path(value = "host", encoded = true) String url, @FieldMap Map<String, String> paramsMap);

    @POST("{host}")
    @FormUrlEncoded
    Call<String> postToHostAlt(@Path(value = "host", encoded = true) String url, @FieldMap Map<String, String> paramsMap);
}
