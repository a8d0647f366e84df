package com.elribex.connect.http.connector;

import com.elribex.connect.http.session.HttpSession;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The live SDK's HTTP client: one OkHttp client keeping the session's cookies (HttpSession), and
 * the Retrofit the API clients build their interfaces from.
 */
public class HttpClient {

    /**
     * Builds the shared client at the live part's start, before the image pipeline is set up on
     * it (getClient).
     */
    public static void init(android.app.Application application, boolean debug) {
        getClient();
    }

    /** The shared OkHttp client of the live services and the live images. */
    public static OkHttpClient getClient() {
        return ClientHolder.client;
    }

    /** Built on first use. */
    public static class ClientHolder {

        public static final OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(HttpSession.getInstance())
                .build();

        /**
         * Every live API names its host itself, as the "{endpoint}" start of its path, so the base
         * address is never reached.
         */
        public static final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
