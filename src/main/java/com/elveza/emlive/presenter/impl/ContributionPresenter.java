/*
 * Builds one GET per load from the ranking path, with user_id, page and count as query parameters,
 * and sends it through OkHttp; a new load cancels the one before, so at most one call is pending.
 * The answer is read on OkHttp's callback thread, parsed with Gson into ListResponse and handed to
 * deliver. deliver posts to the main looper and picks the view callback by the top flag. detach
 * clears the view and cancels the pending call, and answers already posted then find no view and
 * are dropped.
 */
package com.elveza.emlive.presenter.impl;

import android.os.Handler;
import android.os.Looper;

import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.emlive.sdk.ApiEndpoints;
import com.elveza.emlive.sdk.user.model.UserContribution;
import com.elveza.emlive.view.contract.ContributionView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The contribution ranking of a host (user_id), from the live service (ApiEndpoints.snsBaseUrl +
 * LIST_PATH, this app's own path), best first. refresh asks for the first page; the view gets
 * answers on the main thread: a page (with the tip for an empty one), the service's refusal, or
 * no answer. loadContributions asks for the top count ranks only.
 */
public class ContributionPresenter {
    static final String LIST_PATH = "/LVB/api/UserAction/GetContributionList";

    /**
     * Moves answers from OkHttp's callback thread to the main looper, where every view callback
     * runs.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ContributionView view;
    private Call call;
    private boolean refresh = true;

    public ContributionPresenter(ContributionView view) {
        this.view = view;
    }

    public void refresh(String userId, int pageSize) {
        refresh = true;
        // The page is always 1 here, and pageSize becomes the count parameter; top false routes
        // failures to showNetworkError and showError.
        load(userId, 1, pageSize, false);
    }

    public void loadContributions(String userId, int count) {
        refresh = true;
        // Same request as refresh, with count as the number of ranks; top true sends failures to
        // onContributionsFailed and adds onContributionsDone after a shown list.
        load(userId, 1, count, true);
    }

    /** True while the answer awaited is the first page (it replaces the list). */
    public boolean isRefresh() {
        return refresh;
    }

    public void destroy() {
        detach();
    }

    public void detach() {
        view = null;
        if (call != null) {
            // OkHttp then reports the call as canceled, and onFailure checks for that, so a
            // replaced request reports nothing.
            call.cancel();
        }
    }

    private void load(String userId, int page, int count, final boolean top) {
        if (call != null) {
            call.cancel();
        }
        // A null userId is sent as an empty user_id; for example, refresh("42", 20) asks for
        // LIST_PATH?user_id=42&page=1&count=20 on the snsBaseUrl host.
        HttpUrl url = HttpUrl.parse(ApiEndpoints.snsBaseUrl + LIST_PATH).newBuilder()
                .addQueryParameter("user_id", userId == null ? "" : userId)
                .addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("count", String.valueOf(count))
                .build();
        call = HttpClientFactory.create().newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // A canceled call is not a network failure and is skipped; any other IOException
                // is delivered as a null reply, the no-answer case.
                if (!c.isCanceled()) {
                    deliver(null, top);
                }
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                String json;
                try {
                    // A non-2xx status or a missing body leaves json null, which is delivered as
                    // no answer rather than as a refusal.
                    json = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    if (c.isCanceled()) {
                        return;
                    }
                    json = null;
                } finally {
                    // Closing in finally frees the response whether the body was read or reading
                    // failed.
                    response.close();
                }
                ListResponse reply;
                try {
                    // Malformed JSON makes Gson throw a RuntimeException, and that is treated like
                    // no answer.
                    reply = json == null ? null : new Gson().fromJson(json, ListResponse.class);
                } catch (RuntimeException e) {
                    reply = null;
                }
                deliver(reply, top);
            }
        });
    }

    private void deliver(final ListResponse reply, final boolean top) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the post runs on the main thread, so a view detached between the
                // network answer and now receives nothing.
                if (view == null) {
                    return;
                }
                if (reply == null) {
                    if (top) {
                        view.onContributionsFailed(null);
                    } else {
                        view.showNetworkError();
                    }
                    return;
                }
                // Any result other than 1 is the service's refusal, and its message, which may be
                // null, goes to the view.
                if (reply.result != 1) {
                    if (top) {
                        view.onContributionsFailed(reply.message);
                    } else {
                        view.showError(reply.message);
                    }
                    return;
                }
                // A successful reply without data is shown as an empty list, so the view shows the
                // empty tip instead of an error.
                List<UserContribution> list = reply.data != null ? reply.data : new ArrayList<UserContribution>();
                view.showContributions(list, "还没有人送礼物");
                if (top) {
                    view.onContributionsDone();
                }
            }
        });
    }

    /**
     * Gson fills these fields by name from the reply JSON: result, message and data.
     */
    static class ListResponse {
        int result;
        String message;
        List<UserContribution> data;
    }
}
