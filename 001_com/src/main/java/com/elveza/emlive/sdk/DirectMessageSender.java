package com.elveza.emlive.sdk;

import com.elveza.connect.http.client.HttpClientFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the live account's requests to the live service (ApiEndpoints.snsBaseUrl). The answers
 * come back to nobody: the app forgets the session itself.
 */
public class DirectMessageSender {
    /** The logout path; this build's own. */
    static final String LOGOUT_PATH = "/api/Account/Logout";

    private static final DirectMessageSender instance = new DirectMessageSender();

    public static DirectMessageSender getInstance() {
        return instance;
    }

    /** Ends the session of these tokens on the server; with no host set nothing is sent. */
    public void logout(String ctoken, String utoken) {
        if (ApiEndpoints.snsBaseUrl == null) {
            return;
        }
        FormBody body = new FormBody.Builder()
                .add("ctoken", ctoken == null ? "" : ctoken)
                .add("utoken", utoken == null ? "" : utoken)
                .build();
        Request request = new Request.Builder().url(ApiEndpoints.snsBaseUrl + LOGOUT_PATH).post(body).build();
        HttpClientFactory.create().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
