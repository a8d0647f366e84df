/*
 * Declares one GET that takes a complete URL and returns the body as a string.
 */
package com.elveza.account.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface DkService {

    @GET(value = "{host}")
    Call<String> getContent(@Path(value = "host", encoded = true) String url);

}
