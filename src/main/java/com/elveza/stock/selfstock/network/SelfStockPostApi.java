/*
 * Declares two identical Retrofit form-encoded POSTs that take the full target path from the
 * caller unescaped and send the map as form fields; they differ only in method name.
 */
package com.elveza.stock.selfstock.network;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import java.util.Map;

public interface SelfStockPostApi {
    
    @POST(value = "{host}") @FormUrlEncoded
    retrofit2.Call<String> postToHostAlternate(@Path(value = "host", encoded = true) String host,
            @FieldMap Map<String, String> fields);
    
    @POST(value = "{host}") @FormUrlEncoded
    retrofit2.Call<String> postToHost(@Path(value = "host", encoded = true) String host,
            @FieldMap Map<String, String> fields);
}
