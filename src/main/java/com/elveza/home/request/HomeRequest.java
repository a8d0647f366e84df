/*
 * Runs HomeApi requests synchronously on the calling thread and passes the result to a Retrofit
 * callback.
 */
package com.elveza.home.request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.elveza.android.network.connect.RequestHelper;
import com.elveza.connect.http.client.HttpClientFactory;

import java.io.IOException;
import java.util.Map;

public class HomeRequest extends RequestHelper {
    private static HomeApi api;

    private static HomeApi getApi() {
        // Built once from the shared client factory on first use and reused afterwards.
        if (api == null) {
            api = HttpClientFactory.Holder.INSTANCE.create(HomeApi.class);
        }
        return api;
    }

    public static Call<String> request(String url, Callback<String> callback, Map<String, Object> parameters) {
        Call<String> call = getApi().fetchContent(url, parameters);

        try {
            // execute blocks until the response arrives; a response with any HTTP status goes to
            // onResponse, while an IOException goes to onFailure with that exception's cause.
            Response<String> response = call.execute();
            callback.onResponse(call, response);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(call, e.getCause());
        }

        return call;
    }
}
