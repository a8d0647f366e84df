/*
 * Retrofit interface that sends a GET to a caller-built URL, inserted unescaped as the path.
 */
package com.elveza.account.network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface DkService {

    @GET("{host}")
    Call<String> fetchUrl(@Path(value = "host", encoded = true) String reqUrl);
}
