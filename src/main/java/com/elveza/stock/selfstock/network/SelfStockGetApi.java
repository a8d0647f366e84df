/*
 * Declares a Retrofit GET whose whole path comes from the caller unescaped, with query parameters
 * from a map.
 */
package com.elveza.stock.selfstock.network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface SelfStockGetApi {

    @GET(value = "{host}")
    Call<String> getFromHost(@Path(value = "host", encoded = true) String host, @QueryMap Map<String, String> fields);
}
