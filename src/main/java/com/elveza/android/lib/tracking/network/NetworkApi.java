/*
 * Static helpers that send tracking network calls through the shared HttpClient singleton: a GET
 * to the config URL from ServerConfig, and a POST of raw bytes.
 */
package com.elveza.android.lib.tracking.network;

import com.elveza.android.lib.tracking.ServerConfig;

public class NetworkApi {

    /**
     * 获取配置接口
     */
    public static void fetchConfig(boolean compressed, HttpClient.HttpCallback callback) {
        HttpClient.getInstance().get(ServerConfig.getConfigUrl(), null, callback, compressed);
    }

    /**
     * 上传数据
     */
    public static void postData(String postUrl, byte[] data, HttpClient.HttpCallback callback) {
        HttpClient.getInstance().post(postUrl, data, callback);
    }
}
