/*
 * Builds one shared OkHttp client with 15-second connect, read and write timeouts and wraps it in
 * a single Retrofit instance. init stores the start-up switches and rebuilds the client. create
 * returns the current client and builds one on first use if init has not run. The Retrofit in
 * Holder is built once, from whatever create returns when Holder is first loaded. A later init
 * therefore changes what create returns but not the client inside that Retrofit.
 */
package com.elveza.connect.http.client;

import android.content.Context;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one OkHttp client and Retrofit of the app. Services give whole URLs (a "{address}" path
 * with encoded = true, or @Url), so the base URL only fills Retrofit's required slot.
 * String bodies go as plain text both ways; other types go through Gson.
 */
public class HttpClientFactory {

    /**
     * Retrofit rejects a base URL whose path does not end in "/", so the trailing slash has to
     * stay.
     */
    private static final String BASE_URL = "http://localhost/";
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");

    /**
     * volatile lets create read the client without taking the lock; every write to it happens
     * while holding the class monitor.
     */
    private static volatile OkHttpClient client;
    /**
     * Plain statics written only by init; testMode is read only through isTestMode, and the other
     * two switches only by build.
     */
    private static boolean testMode;
    private static boolean customFactoryOn;
    private static boolean skipSSL;

    /**
     * Builds the client from the start-up switches; the Retrofit of Holder uses the client of the
     * first call to init (or a default one if a service is made before init).
     */
    public static synchronized void init(Context context, boolean testMode, boolean customFactoryOn,
                                         boolean skipSSL) {
        HttpClientFactory.testMode = testMode;
        HttpClientFactory.customFactoryOn = customFactoryOn;
        HttpClientFactory.skipSSL = skipSSL;
        // Each call builds a new client, so callers that already hold an earlier result from
        // create keep the old one.
        client = build();
    }

    public static boolean isTestMode() {
        return testMode;
    }

    private static OkHttpClient build() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);
        // With both switches off, the builder keeps OkHttp's default socket factory and hostname
        // verifier.
        if (customFactoryOn || skipSSL) {
            try {
                X509TrustManager trustManager = defaultTrustManager();
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                // defaultTrustManager either returns a manager or throws, so by this point
                // trustManager is not null.
                sslContext.init(null, trustManager == null ? null : new TrustManager[]{trustManager},
                        new SecureRandom());
                if (trustManager != null) {
                    // OkHttp needs the trust manager alongside the factory; it is the platform
                    // default one, so server chains are checked against the system trust store.
                    builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
                    builder.hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            // Delegates to the platform default hostname verifier, so host names
                            // are matched the same way HttpsURLConnection matches them.
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                    });
                }
            } catch (Exception ignored) {
                // the platform's default socket factory stays
            }
        }
        return builder.build();
    }

    private static X509TrustManager defaultTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Passing a null KeyStore loads the system's default trusted certificates.
        factory.init((KeyStore) null);
        // Returns the first X509TrustManager in the factory's list.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("No X509TrustManager");
    }

    /** The shared OkHttp client. */
    public static OkHttpClient create() {
        OkHttpClient c = client;
        // Double-checked locking: the unlocked read covers the usual case, and the second check
        // under the lock stops two threads from building separate clients.
        if (c == null) {
            synchronized (HttpClientFactory.class) {
                if (client == null) {
                    client = build();
                }
                // Reading the client inside the lock also picks up a client set by an init that
                // finished first.
                c = client;
            }
        }
        return c;
    }

    /**
     * Same as getApiClient; each call asks the shared Retrofit for a new service proxy.
     */
    public static <T> T getService(Class<T> service) {
        return Holder.INSTANCE.create(service);
    }

    public static <T> T getApiClient(Class<T> service) {
        return Holder.INSTANCE.create(service);
    }

    public static class Holder {
        /**
         * Retrofit asks converter factories in the order they were added, so
         * StringConverterFactory handles String bodies and replies before Gson sees them.
         */
        public static final Retrofit INSTANCE = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(create())
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /** Plain text for String bodies and String replies. */
    static class StringConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                Retrofit retrofit) {
            // Returning null tells Retrofit to try the next factory, here Gson.
            if (type != String.class) {
                return null;
            }
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    // string() reads the whole body into memory and closes it.
                    return value.string();
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            // Only the exact class String matches; any other type, including CharSequence, falls
            // through to Gson.
            if (type != String.class) {
                return null;
            }
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) {
                    // A String parameter such as abc is sent as the bare text abc, not as the JSON
                    // string "abc" that Gson would write.
                    return RequestBody.create(TEXT, value);
                }
            };
        }
    }

    /** Not installed on the client. */
    static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
