/*
 * Searches users by keyword through LiveRequests, one page per request, and hands each answer to
 * the view as a parsed user list with the service's message. search and loadPage both go through
 * load, which cancels any running request first so call only ever holds the newest one. page
 * records the last page that answered with data, so loadPage asks for the one after it. release
 * cancels the request and drops the view so no later answer reaches it.
 */
package com.elveza.emlive.presenter.impl;

import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.view.contract.SearchResultView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Searches users by a keyword on the live host (SEARCH_PATH, this app's own path), PAGE_SIZE at
 * a time: search asks for the first page, loadPage for the next one of the same keyword.
 */
public class SearchPresenter {
    static final String SEARCH_PATH = "/LVB/api/User/SearchUsers";
    static final int PAGE_SIZE = 50;

    private SearchResultView view;
    private Call call;
    /**
     * Last page that came back with data; it stays 0 until then, so a loadPage before any success
     * asks for page 1.
     */
    private int page;
    private int requestedPage = 1;

    public SearchPresenter(SearchResultView view) {
        this.view = view;
    }

    public void search(String keyword) {
        load(keyword, 1);
    }

    public void loadPage(String keyword) {
        load(keyword, page + 1);
    }

    private void load(String keyword, final int nextPage) {
        if (call != null) {
            call.cancel();
        }
        // Set before the request goes out, so isFirstPage reflects the page asked for while it
        // runs and after it fails.
        requestedPage = nextPage;
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", keyword);
        params.put("page", String.valueOf(nextPage));
        params.put("count", String.valueOf(PAGE_SIZE));
        call = LiveRequests.get(SEARCH_PATH, params, new LiveRequests.Answer() {
            @Override
            public void onAnswer(JsonObject reply) {
                call = null;
                if (view == null) {
                    return;
                }
                // No reply at all: the view gets onSetupComplete instead of a result list.
                if (reply == null) {
                    view.onSetupComplete();
                    return;
                }
                List<UserSimple> users = null;
                if (LiveRequests.ok(reply) && reply.has("data")) {
                    // page moves only on success: after page 2 answers, loadPage asks for 3, but a
                    // failed 3 leaves page at 2, so the next loadPage asks for 3 again.
                    page = nextPage;
                    users = new Gson().fromJson(reply.get("data"), new TypeToken<List<UserSimple>>() { }.getType());
                }
                // users stays null when the reply is not ok or has no data, so the view then gets
                // null together with the service's message.
                view.checkPermission(users, LiveRequests.message(reply));
            }
        });
    }

    /** True while the last search asked for the first page. */
    public boolean isFirstPage() {
        return requestedPage == 1;
    }

    public void release() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        view = null;
    }
}
