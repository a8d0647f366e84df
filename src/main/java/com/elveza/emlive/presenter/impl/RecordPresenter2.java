package com.elveza.emlive.presenter.impl;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.view.contract.RecordView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * A user's recorded lives from the live host (LIST_PATH, this app's own path), PAGE_SIZE a page:
 * refresh asks for the first page, loadMore for the next. A page reaches the view as showRecords,
 * a refusal as showLogoutDialog, no answer as showNetworkError.
 */
public class RecordPresenter2 {
    static final String LIST_PATH = "/LVB/api/Record/GetUserRecords";
    static final String DELETE_PATH = "/LVB/api/Record/DeleteRecord";
    static final int PAGE_SIZE = 20;

    private RecordView view;
    private Call call;
    private boolean refresh = true;
    private boolean loading;
    private int page;

    public RecordPresenter2(RecordView view) {
        this.view = view;
    }

    public void refresh(String uid) {
        refresh = true;
        load(uid, 1);
    }

    public void loadMore(String uid) {
        refresh = false;
        load(uid, page + 1);
    }

    /** True while the answer awaited is the first page. */
    public boolean isRefresh() {
        return refresh;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Deletes the signed-in user's record recordId (at position in the list) on the live host
     * (DELETE_PATH, this app's own path); a refusal reaches the view as onMessage.
     */
    public void deleteRecord(int recordId, int position) {
        LiveRequests.get(DELETE_PATH, java.util.Collections.singletonMap("id", String.valueOf(recordId)),
                new LiveRequests.Answer() {
                    @Override
                    public void onAnswer(JsonObject reply) {
                        if (view != null && !LiveRequests.ok(reply)) {
                            view.onMessage(LiveRequests.message(reply), 1);
                        }
                    }
                });
    }

    public void destroy() {
        view = null;
        if (call != null) {
            call.cancel();
        }
    }

    private void load(String uid, final int wanted) {
        if (call != null) {
            call.cancel();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", uid == null ? "" : uid);
        params.put("page", String.valueOf(wanted));
        params.put("count", String.valueOf(PAGE_SIZE));
        loading = true;
        call = LiveRequests.get(LIST_PATH, params, new LiveRequests.Answer() {
            @Override
            public void onAnswer(JsonObject reply) {
                loading = false;
                if (view == null) {
                    return;
                }
                if (reply == null) {
                    view.showNetworkError();
                } else if (!LiveRequests.ok(reply)) {
                    view.showLogoutDialog(reply.has("message") ? reply.get("message").getAsString() : "");
                } else {
                    page = wanted;
                    List<RecordEntity> list = reply.has("data") && reply.get("data").isJsonArray()
                            ? new Gson().<List<RecordEntity>>fromJson(reply.get("data"), new TypeToken<List<RecordEntity>>() {
                            }.getType())
                            : null;
                    view.showRecords(list, "还没有录播");
                }
            }
        });
    }
}
