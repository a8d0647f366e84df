/*
 * Loads and changes the signed-in user's push settings over OkHttp, signing each URL with the
 * platform and the account's tokens. loadData asks for one page at a time, guarded by loading, and
 * parses the answer on the network thread. It then hands the answer to post, which runs on the
 * main thread: it advances loadedPages, keeps and stores the first page's switches and feeds the
 * view. changeSetting edits the kept switches locally, changeUserSetting sends them all, and a
 * failed send makes reloadSettings load page 1 again.
 */
package com.elveza.emlive.presenter.impl;

import android.os.Handler;
import android.os.Looper;

import com.elveza.android.push.logic.emlive.sdk.LiveSettingManager;
import com.elveza.android.push.logic.emlive.sdk.model.LiveSettingData;
import com.elveza.android.push.logic.emlive.sdk.model.UserInfo;
import com.elveza.android.push.logic.emlive.sdk.model.UserSetting;
import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.emlive.presenter.SendSettingPresenter;
import com.elveza.emlive.sdk.ApiEndpoints;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.view.contract.SendSettingView;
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
 * The signed-in user's push settings from the live service (ApiEndpoints.snsBaseUrl + GET_PATH,
 * this app's own path): the three switches, and PAGE_SIZE followed users a page under
 * following_live. The loaded switches are stored (LiveSettingManager) for the pushes to check.
 * Changes go to UPDATE_PATH with every switch as it stands. Answers reach the view on the main
 * thread.
 */
public class SendSettingPresenterImpl implements SendSettingPresenter {
    static final String GET_PATH = "/LVB/api/Push/GetSetting";
    static final String UPDATE_PATH = "/LVB/api/Push/UpdateSetting";
    static final int PAGE_SIZE = 50;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SendSettingView view;
    /**
     * The switches from the last first-page answer; changeSetting edits them in place and
     * changeUserSetting sends them.
     */
    private final List<LiveSettingData> settings = new ArrayList<LiveSettingData>();
    /**
     * Holds only the running loadData request; update requests are not kept, so destroy cancels
     * only a load.
     */
    private Call call;
    /**
     * Set in loadData and cleared only in post on the main thread, whatever the answer was.
     */
    private boolean loading;
    /** The page last asked for; the next load asks for the one after the last answered. */
    private int page = 1;
    /**
     * Count of pages answered with result 1; reloadSettings resets it to 0 so that the next load
     * starts at page 1.
     */
    private int loadedPages;

    public SendSettingPresenterImpl(SendSettingView view) {
        this.view = view;
    }

    @Override
    public void loadData() {
        // A second call while a page is loading is ignored, not queued.
        if (loading) {
            return;
        }
        loading = true;
        // With loadedPages at 2 this asks for page 3; a failed page leaves loadedPages unchanged,
        // so the next call asks for the same page again.
        page = loadedPages + 1;
        // Final copy captured by the callbacks, so each answer is matched to the page it was asked
        // for.
        final int pageIndex = page;
        HttpUrl.Builder url = signed(HttpUrl.parse(ApiEndpoints.snsBaseUrl + GET_PATH).newBuilder())
                .addQueryParameter("page", String.valueOf(pageIndex))
                .addQueryParameter("count", String.valueOf(PAGE_SIZE));
        call = HttpClientFactory.create().newCall(new Request.Builder().url(url.build()).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // Network failures, and an OkHttp cancel from destroy, arrive as a null reply;
                // post then shows the network error, or drops it if the view is gone.
                post(pageIndex, null);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                String json;
                try {
                    // A non-2xx status or a missing body counts as no answer; the body is read
                    // here because it cannot be read once the response is closed.
                    json = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    json = null;
                } finally {
                    // Closed in every case, so the connection is released even when reading fails.
                    response.close();
                }
                SettingResponse reply;
                try {
                    // Malformed JSON also becomes a null reply, so the view shows the same network
                    // error as for a lost connection.
                    reply = json == null ? null : new Gson().fromJson(json, SettingResponse.class);
                } catch (RuntimeException e) {
                    reply = null;
                }
                post(pageIndex, reply);
            }
        });
    }

    @Override
    public boolean isFirstPage() {
        return page == 1;
    }

    @Override
    public void changeSetting(String type, boolean value) {
        // Every entry of that type is changed; an unknown type changes nothing, but the list is
        // saved anyway.
        for (LiveSettingData setting : settings) {
            if (type.equals(setting.getType())) {
                setting.changeStatus(value);
            }
        }
        // Stored locally only; the server learns of it only when changeUserSetting sends the
        // switches.
        LiveSettingManager.saveSettings(settings);
    }

    @Override
    public void changeUserSetting(UserInfo user, boolean add) {
        HttpUrl.Builder url = signed(HttpUrl.parse(ApiEndpoints.snsBaseUrl + UPDATE_PATH).newBuilder());
        for (LiveSettingData setting : settings) {
            // Each switch goes as its own query parameter named by its type, so every update
            // carries the full set of switches.
            url.addQueryParameter(setting.getType(), String.valueOf(setting.getState()));
        }
        // Without a user only the switches are sent; with one, its uid goes too, with user_state 1
        // when add is true and 0 otherwise.
        if (user != null) {
            url.addQueryParameter("uid", user.getId());
            url.addQueryParameter("user_state", add ? "1" : "0");
        }
        HttpClientFactory.create().newCall(new Request.Builder().url(url.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                reloadSettings();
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
                SettingResponse reply;
                try {
                    reply = json == null ? null : new Gson().fromJson(json, SettingResponse.class);
                } catch (RuntimeException e) {
                    reply = null;
                }
                // A result-1 answer needs no further step; any other outcome reloads, so the local
                // switches go back to the server's state.
                if (reply == null || reply.result != 1) {
                    reloadSettings();
                }
            }
        });
    }

    /** Loads the first page again so the view and the stored settings match the server. */
    private void reloadSettings() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skipped after destroy and while a load runs; loadedPages is reset only when a
                // reload really starts.
                if (view == null || loading) {
                    return;
                }
                loadedPages = 0;
                loadData();
            }
        });
    }

    /** The view is gone: the running request is dropped and nothing more reaches it. */
    @Override
    public void destroy() {
        view = null;
        if (call != null) {
            call.cancel();
        }
    }

    private static HttpUrl.Builder signed(HttpUrl.Builder url) {
        // plat is always sent; the tokens only when the account has a ctoken, and a missing utoken
        // is sent as an empty value.
        url.addQueryParameter("plat", "Android");
        Account account = AccountManager.getAccount2();
        if (account != null && account.getCtoken() != null) {
            url.addQueryParameter("ctoken", account.getCtoken());
            url.addQueryParameter("utoken", account.getUtoken() == null ? "" : account.getUtoken());
        }
        return url;
    }

    private void post(final int pageIndex, final SettingResponse reply) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared before the view check, so a later load can still start after destroy.
                loading = false;
                if (view == null) {
                    return;
                }
                // initExtras runs for every answer, whether it succeeded or not.
                view.initExtras();
                if (reply == null) {
                    view.showNetworkError();
                    return;
                }
                if (reply.result != 1) {
                    view.showLoadError(reply.message);
                    return;
                }
                // Only a result-1 answer counts as loaded; an error leaves loadedPages, so the
                // same page is asked for again.
                loadedPages = pageIndex;
                LiveSettingData all = null;
                LiveSettingData unConcern = null;
                LiveSettingData concern = null;
                if (reply.data != null) {
                    for (LiveSettingData setting : reply.data) {
                        // Picks out the three known switches by type; entries of other types stay
                        // in the list but are not shown on their own.
                        if ("system".equals(setting.getType())) {
                            all = setting;
                        } else if ("stranger_direct_message".equals(setting.getType())) {
                            unConcern = setting;
                        } else if ("following_live".equals(setting.getType())) {
                            concern = setting;
                        }
                    }
                    // Later pages only add followed users, so they neither replace the kept
                    // switches nor store them.
                    if (pageIndex == 1) {
                        settings.clear();
                        settings.addAll(reply.data);
                        LiveSettingManager.saveSettings(settings);
                    }
                }
                // On page 1 with no data the view still gets showSettings, with all three switches
                // null.
                if (pageIndex == 1) {
                    view.showSettings(all, unConcern, concern);
                }
                // The followed users come from this page's following_live entry; without that
                // entry the view gets null.
                List<UserSetting> users = concern == null ? null : concern.getUserSettings();
                view.showUserSettings(users, reply.message);
            }
        });
    }

    /**
     * Gson target for the answers of both paths: result 1 is success, message goes to the view
     * unchanged, data is the settings list.
     */
    static final class SettingResponse {
        int result;
        String message;
        List<LiveSettingData> data;
    }
}
