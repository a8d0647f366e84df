package com.elveza.home.request;

import b.b_2;
import b.d;
import b.l;

import com.elveza.android.network.connect.RequestHelper;
import com.elveza.android.network.connect.http.client.ApiFactory;

import java.io.IOException;
import java.util.Map;

public class HomeRequest extends RequestHelper {
    /**
     * Created on first use and reused after that.
     */
    private static HomeApi api;

    private static HomeApi getApi() {
        if (api == null) {
            api = ApiFactory.Holder.INSTANCE.create(HomeApi.class);
        }
        return api;
    }

    /**
     * The call runs on the caller's thread, and the callback fires before this returns.
     */
    public static b_2<String> request(String url, d<String> callback, Map<String, Object> parameters) {
        b_2<String> call = getApi().fetchContent(url, parameters);

        try {
            l<String> response = call.a();
            callback.onResponse(call, response);
        } catch (IOException e) {
            e.printStackTrace();
            // The callback receives the exception's cause, which can be null.
            callback.onFailure(call, e.getCause());
        }

        return call;
    }
}
