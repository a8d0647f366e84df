/*
 * Fetches pages of a user's fans or follows from ApiEndpoints.snsBaseUrl with its own OkHttp
 * request, so no plat or account tokens are added. loadData asks for page 1; loadMore and loadPage
 * ask for page + 1. Each load cancels the pending call. The worker thread parses the body into
 * ListResponse and posts it to the main thread, where deliver updates lastPageSize and page and
 * calls onDataLoaded with a tip. When nothing was parsed it calls onSetupComplete instead. release
 * drops the view and cancels.
 */
package com.elveza.emlive.presenter.impl;

import android.os.Handler;
import android.os.Looper;

import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.emlive.sdk.ApiEndpoints;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.view.contract.RelationshipView;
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
 * A user's fans ("fans") or follows ("follow"), PAGE_SIZE a page, from the live service
 * (ApiEndpoints.snsBaseUrl + LIST_PATH, this app's own path). loadData asks for the first page,
 * loadMore and loadPage for the page after the last one shown. Answers reach the view on the main
 * thread; a refusal is an empty page with the server's message, no answer is onSetupComplete.
 */
public class RelationshipPresenter {
    static final String LIST_PATH = "/LVB/api/UserAction/GetRelationList";
    static final int PAGE_SIZE = 20;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RelationshipView view;
    private Call call;
    /**
     * Set by the entry point called, not by the answer, so isFirstPage tells which kind of load
     * was asked for last.
     */
    private boolean firstPage = true;
    /**
     * The last page index that returned users. It starts at 0, so a loadMore before any success
     * asks for page 1.
     */
    private int page;
    /**
     * The size of the last delivered list; a refusal delivers an empty list, so it becomes 0.
     */
    private int lastPageSize;

    public RelationshipPresenter(RelationshipView view) {
        this.view = view;
    }

    public void loadData(String relationshipType, String userId) {
        firstPage = true;
        load(relationshipType, userId, 1);
    }

    public void loadMore(String relationshipType, String userId) {
        firstPage = false;
        load(relationshipType, userId, page + 1);
    }

    /** Asks again for the page after the last one shown (after a failure). */
    public void loadPage(String relationshipType, String userId) {
        loadMore(relationshipType, userId);
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    /** True when the last page came full, so another may follow. */
    public boolean isCurrentPageFull() {
        // For example, a page of 20 users gives true; 7 users or a refusal gives false.
        return lastPageSize >= PAGE_SIZE;
    }

    public void release() {
        view = null;
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * pageIndex is captured so the answer records which page it was for.
     */
    private void load(final String relationshipType, String userId, final int pageIndex) {
        if (call != null) {
            call.cancel();
        }
        HttpUrl url = HttpUrl.parse(ApiEndpoints.snsBaseUrl + LIST_PATH).newBuilder()
                .addQueryParameter("type", relationshipType == null ? "" : relationshipType)
                .addQueryParameter("user_id", userId == null ? "" : userId)
                .addQueryParameter("page", String.valueOf(pageIndex))
                .addQueryParameter("count", String.valueOf(PAGE_SIZE))
                .build();
        call = HttpClientFactory.create().newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // A cancelled call delivers nothing.
                if (!c.isCanceled()) {
                    deliver(relationshipType, pageIndex, null);
                }
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                String json;
                try {
                    json = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    // A read error on a cancelled call delivers nothing; otherwise it is treated
                    // as no answer.
                    if (c.isCanceled()) {
                        return;
                    }
                    json = null;
                } finally {
                    // Closes the response on every path, including the early return.
                    response.close();
                }
                ListResponse reply = null;
                try {
                    // A Gson failure yields null, so malformed JSON ends in onSetupComplete.
                    reply = json == null ? null : new Gson().fromJson(json, ListResponse.class);
                } catch (RuntimeException e) {
                    reply = null;
                }
                deliver(relationshipType, pageIndex, reply);
            }
        });
    }

    private void deliver(final String relationshipType, final int pageIndex, final ListResponse reply) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }
                if (reply == null) {
                    view.onSetupComplete();
                    return;
                }
                // A refusal (result not 1) or missing data gives an empty list.
                List<UserSimple> users = reply.result == 1 && reply.data != null ? reply.data : new ArrayList<UserSimple>();
                lastPageSize = users.size();
                // page advances only when users came back. If page is 2 and page 3 comes back
                // empty, page stays 2 and the next loadMore asks for 3 again.
                if (!users.isEmpty()) {
                    page = pageIndex;
                }
                // On a refusal the tip is the server's message; otherwise it is the empty-list tip
                // for "fans", or the follow tip for any other type.
                String tip = reply.result != 1 ? reply.message
                        : "fans".equals(relationshipType) ? "还没有粉丝" : "还没有关注任何人";
                view.onDataLoaded(users, false, tip);
            }
        });
    }

    /**
     * Gson fills the fields by name; a missing result stays 0 and counts as a refusal.
     */
    static class ListResponse {
        int result;
        String message;
        List<UserSimple> data;
    }
}
