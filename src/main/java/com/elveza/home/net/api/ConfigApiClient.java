/*
 * Sends GET requests to any address with query parameters through one lazily built retrofit
 * service, and reports each result asynchronously on EventBus rather than through a return value;
 * the returned Call only lets the caller cancel or identify the request.
 */
package com.elveza.home.net.api;

import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.home.net.event.ConfigResponseEvent;

import java.util.Map;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Fetches config files as text. Each answer, good or bad, is posted on EventBus as one
 * ConfigResponseEvent carrying the request type the caller gave.
 */
public class ConfigApiClient {

    interface ConfigService {
        @GET
        Call<String> fetch(@Url String url, @QueryMap Map<String, Object> params);
    }

    private static ConfigApiClient instance;

    private ConfigService service;

    public static synchronized ConfigApiClient getInstance() {
        if (instance == null) {
            instance = new ConfigApiClient();
        }
        return instance;
    }

    /**
     * Built on first use under the instance lock, so concurrent callers share one service object.
     */
    private synchronized ConfigService service() {
        if (service == null) {
            service = HttpClientFactory.getService(ConfigService.class);
        }
        return service;
    }

    public Call<String> request(String url, final int requestType, Map<String, Object> params) {
        Call<String> call = service().fetch(url, params);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A 2xx answer with no body counts as a failure, so subscribers see ok only
                // together with non-null text.
                boolean ok = response.isSuccessful() && response.body() != null;
                EventBus.getDefault().post(new ConfigResponseEvent(requestType, ok,
                        ok ? response.body() : null, call));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network errors and cancellation both end here; the Throwable is dropped, so
                // subscribers cannot tell the causes apart.
                EventBus.getDefault().post(new ConfigResponseEvent(requestType, false, null, call));
            }
        });
        return call;
    }
}
