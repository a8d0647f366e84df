/*
 * Retrofit interface whose whole GET path is the {headUrl} placeholder; encoded = true substitutes
 * the passed URL without percent-encoding, so its slashes stay literal.
 */
package com.elveza.service.more.config;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ConfigService {
    /**
     * 获取主配置文件
     */
    @GET(ConfigConstants.HEAD_URL_PLACEHOLDER)
    Call<String> getConfig(@Path(value = ConfigConstants.HEAD_URL_KEY, encoded = true) String url);

    /**
     * 获取 px 配置文件
     */
    @GET(ConfigConstants.HEAD_URL_PLACEHOLDER)
    Call<String> getPxConfig(@Path(value = ConfigConstants.HEAD_URL_KEY, encoded = true) String url);
}
