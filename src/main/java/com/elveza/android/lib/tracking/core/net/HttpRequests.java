/*
 * Static shortcuts to the NetworkClient singleton. Both GET helpers use getAsyncWithCache and pass
 * the gzip flag as its useCache argument, so true means the body is read as Snappy-compressed;
 * requestPost sends raw bytes. All of them run on the shared pool and answer only through the
 * callback.
 */
package com.elveza.android.lib.tracking.core.net;

import java.util.HashMap;

public class HttpRequests {

    public static void request(String url, HashMap<String, String> map, boolean gzip, NetworkClient.ResponseCallback response) {
        NetworkClient.getInstance().getAsyncWithCache(url, map, response, gzip);
    }

    /**
     * GET 请求，不带参数
     *
     * @param urlEm
     * @param gzip
     */
    public static void requestGet(String urlEm, boolean gzip, NetworkClient.ResponseCallback response) {
        NetworkClient.getInstance().getAsyncWithCache(urlEm, null, response, gzip);
    }

    /**
     * 字节流上传,暂时保留
     *
     * @param urlEm
     * @param bytes
     */
    public static void requestPost(String urlEm, byte[] bytes, NetworkClient.ResponseCallback response) {
        NetworkClient.getInstance().postBytesAsync(urlEm, bytes, response);
    }
}
