/*
 * Fetches the newest records for a user, PAGE_SIZE at a time, through LiveRequests and hands them
 * to a LiveListView. loadLiveList passes the loaded flag as refresh, so loads before the first
 * success arrive as non-refresh and later ones as refreshes; refreshFromTip always asks for a
 * non-refresh. Each load cancels the pending call and bumps generation, so only the newest request
 * is acted on. release cancels the call, and detach also drops the view.
 */
package com.elveza.emlive.presenter.impl;

import com.elveza.emlive.presenter.LiveListPresenter;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.channel.model.RecordListResponse;
import com.elveza.emlive.view.contract.LiveListView;
import com.elveza.emlive.view.contract.LiveTopicView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The newest records (NEW_PATH, this app's own path) for user uid: the first load and a retry
 * reach the view as non-refresh loads, later loads as refreshes; a refusal as onLiveListFailed
 * with the server's message (or none when there is no answer, for a view that is no LiveTopicView).
 */
public class LiveListPresenterImpl implements LiveListPresenter {
    static final String NEW_PATH = "/LVB/api/Record/GetNewRecords";
    static final int PAGE_SIZE = 30;

    private LiveListView view;
    private Call call;
    /**
     * Set only after a successful answer; until then loadLiveList asks for non-refresh loads.
     */
    private boolean loaded;
    /**
     * Counts loads. An answer whose captured gen differs belongs to a superseded request: with
     * loads 1 and 2 in flight, only gen 2's answer runs.
     */
    private int generation;

    public LiveListPresenterImpl(LiveListView view) {
        this.view = view;
    }

    @Override
    public void loadLiveList(String uid) {
        load(uid, loaded);
    }

    @Override
    public void refreshFromTip(String uid) {
        load(uid, false);
    }

    private void load(String uid, final boolean refresh) {
        if (call != null) {
            call.cancel();
        }
        final int gen = ++generation;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", uid);
        params.put("count", String.valueOf(PAGE_SIZE));
        call = LiveRequests.get(NEW_PATH, params, new LiveRequests.Answer() {
            @Override
            public void onAnswer(JsonObject reply) {
                if (gen != generation) {
                    return;
                }
                // Cleared before the view check so isLoading turns false once the current answer
                // arrives, even when the view is gone.
                call = null;
                if (view == null) {
                    return;
                }
                // For a view that is not a LiveTopicView, a null reply falls through to
                // onLiveListFailed, since ok is false and message is null for null.
                if (reply == null && view instanceof LiveTopicView) {
                    ((LiveTopicView) view).resumeRefresh();
                } else if (LiveRequests.ok(reply)) {
                    List<RecordEntity> data = new Gson().fromJson(reply, RecordListResponse.class).getData();
                    loaded = true;
                    view.onLiveListLoaded(data, refresh);
                } else {
                    view.onLiveListFailed(LiveRequests.message(reply));
                }
            }
        });
    }

    @Override
    public boolean isLoading() {
        // True from load until the current answer arrives or release runs.
        return call != null;
    }

    @Override
    public void release() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    @Override
    public void detach() {
        release();
        view = null;
    }
}
