package com.elveza.android.network.connect.http.client.api.factory;

import com.elveza.connect.http.client.HttpClientFactory;

/** Makes the Retrofit service of an API interface, on the app's one HTTP client. */
public class ApiFactory {

    public static <T> T create(Class<T> service) {
        return HttpClientFactory.getService(service);
    }
}
