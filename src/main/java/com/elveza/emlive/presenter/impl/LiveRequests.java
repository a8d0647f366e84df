/*
 * Builds a GET on the live host carrying plat=Android, the signed-in account's ctoken and utoken
 * when it has a ctoken, and the caller's params, then enqueues it on an OkHttp client. A failure,
 * a non-2xx status, a missing body or a body that is not a JSON object all become a null reply.
 * The answer is posted to the main looper and dropped if the call was cancelled by then. ok and
 * message read the server's result and message fields for the presenters.
 */
package com.elveza.emlive.presenter.impl;

import android.os.Handler;
import android.os.Looper;

import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.emlive.sdk.ApiEndpoints;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET on the live host (ApiEndpoints.liveApiHost) with the signed-in account's tokens; the JSON
 * answer (or null when there is none) reaches the callback on the main thread.
 */
public final class LiveRequests {
    public interface Answer {
        void onAnswer(JsonObject reply);
    }

    /**
     * One handler shared by all requests, so every answer runs on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LiveRequests() {
    }

    /**
     * Returns the enqueued Call so the caller can cancel it; a cancelled call's answer is never
     * delivered.
     */
    public static Call get(String path, Map<String, String> params, final Answer answer) {
        HttpUrl.Builder url = HttpUrl.parse(ApiEndpoints.liveApiHost + path).newBuilder();
        url.addQueryParameter("plat", "Android");
        Account account = AccountManager.getAccount2();
        // utoken goes out only together with a non-null ctoken; with no account the request
        // carries neither.
        if (account != null && account.getCtoken() != null) {
            url.addQueryParameter("ctoken", account.getCtoken());
            url.addQueryParameter("utoken", account.getUtoken());
        }
        // Caller params follow the fixed ones; addQueryParameter appends, so a repeated name adds
        // a second value instead of replacing it.
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        Call call = HttpClientFactory.create().newCall(new Request.Builder().url(url.build()).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (!c.isCanceled()) {
                    deliver(c, answer, null);
                }
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                String json;
                try {
                    // The body is read only for a 2xx response; any other status leaves json null,
                    // so the reply is null.
                    json = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    response.close();
                    if (!c.isCanceled()) {
                        deliver(c, answer, null);
                    }
                    return;
                }
                response.close();
                JsonObject reply = null;
                try {
                    // A syntax error, or an array or primitive where getAsJsonObject throws,
                    // yields a null reply, just as no answer would.
                    reply = json == null ? null : new JsonParser().parse(json).getAsJsonObject();
                } catch (RuntimeException e) {
                    reply = null;
                }
                // No cancel check is needed here because deliver checks again on the main thread.
                deliver(c, answer, reply);
            }
        });
        return call;
    }

    private static void deliver(final Call c, final Answer answer, final JsonObject reply) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // a call cancelled while its answer waited here gets none
                if (!c.isCanceled()) {
                    answer.onAnswer(reply);
                }
            }
        });
    }

    static String message(JsonObject reply) {
        // Null for a null reply, a missing message or a JSON null.
        return reply != null && reply.has("message") && !reply.get("message").isJsonNull()
                ? reply.get("message").getAsString() : null;
    }

    static boolean ok(JsonObject reply) {
        // False for a null reply or a missing result; true only when result equals 1.
        return reply != null && reply.has("result") && reply.get("result").getAsInt() == 1;
    }
}
