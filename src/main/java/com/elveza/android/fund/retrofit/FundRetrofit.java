/*
 * Builds and caches Retrofit service proxies over two OkHttp clients: a default one fixed at class
 * load and a configured one rebuilt on demand. getDefaultService, getService and getClient use
 * ServiceFactory's default Retrofit, whose proxies are cached per interface class for the life of
 * the process. RetrofitConfigurator writes timeouts into ServiceFactory's static fields, and
 * apply() rebuilds the configured client and Retrofit from them. After that, getCloneService
 * serves proxies from a separate cache that apply() empties. Both paths share the base URL,
 * converters, interceptors and TLS setup; they differ in the timeouts and the RxJava2 call
 * adapter.
 */
package com.elveza.android.fund.retrofit;

import android.util.Log;

import com.elveza.android.fund.retrofit.download.SslSocketConfig;
import com.elveza.android.fund.retrofit.interceptor.BurstInterceptor;
import com.elveza.android.fund.retrofit.interceptor.FundCTokenInterceptor;
import com.elveza.android.fund.retrofit.interceptor.FundHeaderInterceptor;
import com.elveza.android.fund.retrofit.interceptor.LogInterceptor;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@SuppressWarnings("WeakerAccess")
public class FundRetrofit {
    public static FundApi getDefaultService() {
        return ServiceFactory.createService(FundApi.class);
    }

    public static <T> T getService(Class<T> cla) {
        return ServiceFactory.createService(cla);
    }

    /**
     * Returns the client behind the default Retrofit, so calls made on it go through the same
     * interceptors and timeouts.
     */
    public static OkHttpClient getClient() {
        return ServiceFactory.defaultClient;
    }

    /**
     * Returns null until RetrofitConfigurator.apply() has run at least once. Otherwise it returns
     * a service built from the configured Retrofit, unless configuredServiceCache already holds
     * one for clientCla since the last apply().
     */
    public static <T> T getCloneService(Class<T> clientCla) {
        if (ServiceFactory.configuredClient == null) {
            return null;
        }
        // Logs the configured connect timeout in milliseconds; for example, setConnectTimeout(5)
        // followed by apply() logs 5000.
        Log.d("retrofit", "cloneRetrofitRequests: " + ServiceFactory.configuredClient.connectTimeoutMillis());
        return ServiceFactory.createConfiguredService(clientCla);
    }

    /**
     * Holds all static clients, Retrofits and caches. RetrofitConfigurator writes the three
     * timeout fields directly, and they take effect only when apply() rebuilds the configured
     * client.
     */
    @SuppressWarnings("unchecked")
    public static class ServiceFactory {
        private static final String BASE_URL = "http://api.example/";
        private static final long DEFAULT_TIMEOUT_SECONDS = 30;

        /**
         * Null until the first apply(); getCloneService treats null as "not configured".
         */
        private static OkHttpClient configuredClient;
        private static Retrofit configuredRetrofit;
        /**
         * Used only by the configured client: 20 seconds unless setConnectTimeout changes it, the
         * same as the default client's 30 - 10.
         */
        private static long connectTimeoutSeconds = 20l;
        private static long writeTimeoutSeconds = DEFAULT_TIMEOUT_SECONDS;
        private static long readTimeoutSeconds = DEFAULT_TIMEOUT_SECONDS;
        /**
         * Must stay declared before defaultRetrofit. Static fields initialize in textual order,
         * and buildDefaultRetrofit reads defaultClient, so swapping them would hand the builder
         * null.
         */
        private final static OkHttpClient defaultClient = buildDefaultClient();
        private final static Retrofit defaultRetrofit = buildDefaultRetrofit();
        /**
         * Keyed by service interface class. Entries are never evicted, unlike
         * configuredServiceCache, which apply() clears.
         */
        private static Map<Class, Object> serviceCache = new Hashtable<>();
        private static Map<Class, Object> configuredServiceCache = new Hashtable<>();

        /**
         * Returns one shared proxy per interface class, created from defaultRetrofit on first
         * request.
         */
        private static <T> T createService(Class<T> clientCla) {
            Object result = serviceCache.get(clientCla);
            if (result == null) {
                result = defaultRetrofit.create(clientCla);
                serviceCache.put(clientCla, result);
            }
            return (T) result;
        }

        /**
         * Retrofit tries converter factories in the order added. Scalars handles String and
         * primitive bodies first, ByteArrayConverterFactory comes next, and Gson, which accepts
         * any type, is last as the fallback.
         */
        private static Retrofit buildDefaultRetrofit() {
            return new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
                    .addConverterFactory(ByteArrayConverterFactory.create())
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                    .client(defaultClient)
                    .build();
        }

        /**
         * Connect timeout is 30 - 10 = 20 seconds; write and read are 30. OkHttp runs the
         * interceptors in the order added for each request.
         */
        private static OkHttpClient buildDefaultClient() {
            SslSocketConfig.SslParams sslParams = SslSocketConfig.getSslSocketFactory(null, null, null);
            return new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT_SECONDS - 10L, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .addInterceptor(new FundHeaderInterceptor())
                    .addInterceptor(new FundCTokenInterceptor())
                    .addInterceptor(new LogInterceptor())
                    .addInterceptor(new BurstInterceptor())
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String s, SSLSession sslSession) {
                            // The default verifier is looked up on each handshake rather than
                            // captured once, so a later
                            // HttpsURLConnection.setDefaultHostnameVerifier applies here too.
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                        }
                    })
                    .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                    .build();
        }

        /**
         * Needs configuredRetrofit to be non-null. getCloneService guarantees this by checking
         * configuredClient, which apply() sets alongside it.
         */
        private static <T> T createConfiguredService(Class<T> clientCla) {
            Object result = configuredServiceCache.get(clientCla);
            if (result == null) {
                result = configuredRetrofit.create(clientCla);
                configuredServiceCache.put(clientCla, result);
            }
            return (T) result;
        }

        /**
         * Reads configuredClient, so apply() must build the client first. Unlike the default
         * Retrofit, no RxJava2 call adapter is registered.
         */
        private static Retrofit buildConfiguredRetrofit() {
            return new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
                    .addConverterFactory(ByteArrayConverterFactory.create())
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .client(configuredClient)
                    .build();
        }

        /**
         * Timeouts are read from the static fields at the moment apply() runs. Setter calls made
         * afterwards change nothing until apply() is called again.
         */
        private static OkHttpClient buildConfiguredClient() {
            SslSocketConfig.SslParams sslParams = SslSocketConfig.getSslSocketFactory(null, null, null);
            return new OkHttpClient.Builder()
                    .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
                    .addInterceptor(new FundHeaderInterceptor())
                    .addInterceptor(new FundCTokenInterceptor())
                    .addInterceptor(new LogInterceptor())
                    .addInterceptor(new BurstInterceptor())
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String s, SSLSession sslSession) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                        }
                    })
                    .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                    .build();
        }
    }

    /**
     * Each setter returns this for chaining and writes global static state, so every instance
     * shares the same values; the int seconds are widened to long.
     */
    public static class RetrofitConfigurator {
        public RetrofitConfigurator() {
        }

        public RetrofitConfigurator setConnectTimeout(int connectTimeout) {
            ServiceFactory.connectTimeoutSeconds = connectTimeout;
            return this;
        }

        public RetrofitConfigurator setWriteTimeout(int writeTimeout) {
            ServiceFactory.writeTimeoutSeconds = writeTimeout;
            return this;
        }

        public RetrofitConfigurator setReadTimeout(int readTimeout) {
            ServiceFactory.readTimeoutSeconds = readTimeout;
            return this;
        }

        /**
         * Order matters: the client is built before the Retrofit that wraps it, and the cache is
         * cleared last so getCloneService stops returning proxies bound to the old Retrofit.
         * Example with no earlier setter calls: setReadTimeout(60).apply() gives a 20 s connect,
         * 30 s write and 60 s read timeout.
         */
        public void apply() {
            ServiceFactory.configuredClient = ServiceFactory.buildConfiguredClient();
            ServiceFactory.configuredRetrofit = ServiceFactory.buildConfiguredRetrofit();
            ServiceFactory.configuredServiceCache.clear();
        }
    }
}
