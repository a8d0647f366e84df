/*
 * Loads one page of up to PAGE_SIZE follow records at a time. A new refresh cancels any running
 * one first. call is set when a request starts and cleared when its answer arrives or release
 * runs; isLoading reports exactly that.
 */
package com.elveza.emlive.presenter.impl;

import com.elveza.emlive.sdk.channel.model.RecordListResponse;
import com.elveza.emlive.view.viewinterface.RecordListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The records of the anchors that user uid follows, newest first, from the live host (FOLLOW_PATH,
 * this app's own path).
 */
public class ConcernPresenter {
    static final String FOLLOW_PATH = "/LVB/api/Record/GetFollowRecords";
    static final int PAGE_SIZE = 20;

    private RecordListView view;
    private Call call;

    public ConcernPresenter(RecordListView view) {
        this.view = view;
    }

    public void refresh(String uid) {
        if (call != null) {
            call.cancel();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", uid);
        params.put("count", String.valueOf(PAGE_SIZE));
        call = LiveRequests.get(FOLLOW_PATH, params, new LiveRequests.Answer() {
            @Override
            public void onAnswer(JsonObject reply) {
                // Cleared before the view check, so isLoading turns false even when the view is
                // gone.
                call = null;
                if (view == null) {
                    return;
                }
                if (reply == null) {
                    // A null reply goes to resumeRefresh rather than onLoadFailed, since there is
                    // no server message to show.
                    view.resumeRefresh();
                } else if (LiveRequests.ok(reply)) {
                    RecordListResponse response = new Gson().fromJson(reply, RecordListResponse.class);
                    // A full page signals that more may follow. For example, 20 records give true,
                    // 19 give false, and missing data gives false.
                    view.onRecordsLoaded(response,
                            response.getData() != null && response.getData().size() >= PAGE_SIZE);
                } else {
                    view.onLoadFailed(LiveRequests.message(reply));
                }
            }
        });
    }

    /** Loads again after a failure (the retry tip). */
    public void reload(String uid) {
        refresh(uid);
    }

    public boolean isLoading() {
        return call != null;
    }

    public void release() {
        if (call != null) {
            // The call is cancelled and dropped before the view is cleared, so isLoading reads
            // false afterwards.
            call.cancel();
            call = null;
        }
        view = null;
    }
}
