/*
 * Holds the single process-wide OkHttpClient used by OkHttpAdapter. getClient returns null until
 * configure has been called, and each later configure call replaces the client. A supplied client
 * is copied and a CacheInterceptor is added to the copy. With no client supplied, it builds one
 * with 30-second timeouts, a logging interceptor and a CacheInterceptor.
 */
package com.teldatro.weex.lib.extend.network;

import com.teldatro.weex.lib.util.FundHttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * okHttpClient的配置
 */
public class OkHttpProvider {

    /**
     * Applies to read, write and connect, and only when no client is supplied.
     */
    private final static int TIMEOUT_SECONDS = 30;

    public static void configure(OkHttpClient client, boolean isDebug) {
        ClientHolder.init(client, isDebug);
    }

    public static OkHttpClient getClient() {
        return ClientHolder.client;
    }

    /**
     * Static fields set only by init. Nothing here initializes them lazily.
     */
    private static class ClientHolder {
        private static FundHttpLoggingInterceptor loggingInterceptor;
        private static OkHttpClient client;

        private static void init(OkHttpClient client, boolean isDebug) {
            // Logs full bodies in debug and nothing otherwise. The interceptor is created in both
            // cases but added only to the default client.
            loggingInterceptor = new FundHttpLoggingInterceptor()
                    .setLevel(isDebug ? FundHttpLoggingInterceptor.Level.BODY : FundHttpLoggingInterceptor.Level.NONE);
            // newBuilder on a supplied client shares that client's connection pool and dispatcher,
            // and the copy gets no logging interceptor.
            ClientHolder.client = client != null ? client.newBuilder()
                    .addInterceptor(new CacheInterceptor())
                    .build() : new OkHttpClient.Builder()
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(new CacheInterceptor())
                    .build();
        }
    }

}
