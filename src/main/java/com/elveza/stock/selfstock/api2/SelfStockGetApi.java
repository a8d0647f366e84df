/*
 * Declares a single GET whose whole target address is passed in and whose map entries become query
 * parameters.
 */
package com.elveza.stock.selfstock.api2;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface SelfStockGetApi {
    @GET("{host}")
    Call<String> getFromHost(@Path(value = "host", encoded = true) String url, @QueryMap Map<String, String> paramsMap);
}
