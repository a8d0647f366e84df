package com.elveza.emlive.presenter.impl;

import android.os.Handler;
import android.os.Looper;

import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.emlive.sdk.ApiEndpoints;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.view.contract.UserListView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The signed-in user's black list, a page at a time, from the live service
 * (ApiEndpoints.snsBaseUrl + LIST_PATH, this app's own path). A refresh asks for page 1, a
 * load-more for the page after the last one shown; one request at a time. Results reach the view
 * on the main thread: a page (showUsers), a refusal (showLoadMoreError with the server's message)
 * or no answer (showNetworkError).
 */
public class BlackUserPresenter {
    static final String LIST_PATH = "/LVB/api/UserAction/GetBlackList";
    static final String EMPTY_TIP = "还没有拉黑任何人";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UserListView view;
    private Call call;
    private boolean refresh = true;
    private boolean loading;
    private int page;

    public BlackUserPresenter(UserListView view) {
        this.view = view;
    }

    public void refresh(int pageSize) {
        refresh = true;
        load(1, pageSize);
    }

    public void loadMore(int pageSize) {
        refresh = false;
        load(page + 1, pageSize);
    }

    /** True while the last request was a refresh (page 1). */
    public boolean isRefresh() {
        return refresh;
    }

    public boolean isLoading() {
        return loading;
    }

    /** The view is gone: the running request is dropped and nothing more reaches it. */
    public void destroy() {
        view = null;
        if (call != null) {
            call.cancel();
        }
    }

    private void load(final int pageIndex, int pageSize) {
        loading = true;
        HttpUrl.Builder url = HttpUrl.parse(ApiEndpoints.snsBaseUrl + LIST_PATH).newBuilder()
                .addQueryParameter("page", String.valueOf(pageIndex))
                .addQueryParameter("count", String.valueOf(pageSize))
                .addQueryParameter("plat", "Android");
        Account account = AccountManager.getAccount2();
        if (account != null && account.getCtoken() != null) {
            url.addQueryParameter("ctoken", account.getCtoken());
            url.addQueryParameter("utoken", account.getUtoken() == null ? "" : account.getUtoken());
        }
        call = HttpClientFactory.create().newCall(new Request.Builder().url(url.build()).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                post(pageIndex, null);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                String json;
                try {
                    json = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    json = null;
                } finally {
                    response.close();
                }
                BlackListResponse reply = null;
                try {
                    reply = json == null ? null : new Gson().fromJson(json, BlackListResponse.class);
                } catch (RuntimeException e) {
                    reply = null;
                }
                post(pageIndex, reply);
            }
        });
    }

    private void post(final int pageIndex, final BlackListResponse reply) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (view == null) {
                    return;
                }
                if (reply == null) {
                    view.showNetworkError();
                } else if (reply.result != 1) {
                    view.showLoadMoreError(reply.message);
                } else {
                    if (reply.data != null && !reply.data.isEmpty()) {
                        page = pageIndex;
                    }
                    view.showUsers(reply.data, EMPTY_TIP);
                }
            }
        });
    }

    static class BlackListResponse {
        int result;
        String message;
        List<UserSimple> data;
    }
}
