/*
 * Declares one GET vote endpoint. The server prefix is an encoded path segment, and all other
 * parameters are sent as a query string built from the map.
 */
package com.elveza.emlive.sdk.vote.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import com.elveza.emlive.sdk.Response;

import java.util.Map;

public interface VoteApi {
    @GET(value = "{endpoint}/LVB/api/VoteAction/Vote")
    Call<Response> getVote(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> objectMap);
}
