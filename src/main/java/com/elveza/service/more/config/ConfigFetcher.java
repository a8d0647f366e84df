/*
 * Lazily creates the Retrofit ConfigService from HttpClientFactory and offers one fetch per
 * configuration file. Each fetch builds a GET for its fixed URL, enqueues it with the caller's
 * callback so it runs asynchronously, and returns the call so the caller can keep a reference to
 * it while it runs.
 */
package com.elveza.service.more.config;

import com.elveza.connect.http.client.HttpClientFactory;

import retrofit2.Call;
import retrofit2.Callback;

public class ConfigFetcher {

    private static ConfigService service;

    private static ConfigService getService() {
        if (service == null) {
            service = HttpClientFactory.Holder.INSTANCE.create(
                    ConfigService.class);
        }
        return service;
    }

    /**
     * 获取主配置文件
     */
    public static Call<String> fetchConfig(
            final Callback<String> cb) {
        Call<String> call = getService().getConfig(
                ConfigConstants.CONFIG_URL);
        call.enqueue(cb);
        return call;
    }

    /**
     * 获取 px 配置文件
     */
    public static Call<String> fetchPxConfig(
            final Callback<String> cb) {
        Call<String> call = getService().getPxConfig(
                ConfigConstants.PX_CONFIG_URL);
        call.enqueue(cb);
        return call;
    }
}
