/*
 * Retrofit interface for a GET whose whole path comes from the caller; encoded=true inserts the
 * address as given, without escaping, and the map supplies the query parameters.
 */
package com.elveza.home.request;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.Call;

import java.util.Map;

interface HomeApi {
    @GET(value = "{address}")
    Call<String> fetchContent(@Path(value = "address", encoded = true) String address, @QueryMap Map<String, Object> parameters);
}
