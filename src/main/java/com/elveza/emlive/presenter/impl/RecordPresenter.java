/*
 * Fetches one record by id from RECORD_PATH. The parsed record goes to onRecordUpdated; a refusal,
 * non-object data or no answer goes to onRecordIdle. Each getRecord cancels the previous pending
 * call, so only the latest id's answer reaches the view. destroy drops the view and cancels.
 */
package com.elveza.emlive.presenter.impl;

import com.elveza.emlive.presenter.RecordPresenterContract;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.view.contract.ChannelView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Collections;

import okhttp3.Call;

/**
 * Fetches a record from the live host (RECORD_PATH, this app's own path) by its id: a record
 * reaches the view as onRecordUpdated, no record or no answer as onRecordIdle.
 */
public class RecordPresenter implements RecordPresenterContract {
    static final String RECORD_PATH = "/LVB/api/Record/GetRecord";

    private ChannelView view;
    private Call call;

    public RecordPresenter(ChannelView view) {
        this.view = view;
    }

    @Override
    public void getRecord(int recordId) {
        // Cancelling is enough to silence the old request, because LiveRequests drops answers of
        // cancelled calls.
        if (call != null) {
            call.cancel();
        }
        call = LiveRequests.get(RECORD_PATH, Collections.singletonMap("id", String.valueOf(recordId)),
                new LiveRequests.Answer() {
                    @Override
                    public void onAnswer(JsonObject reply) {
                        if (view == null) {
                            return;
                        }
                        if (LiveRequests.ok(reply) && reply.has("data") && reply.get("data").isJsonObject()) {
                            view.onRecordUpdated(new Gson().fromJson(reply.get("data"), RecordEntity.class));
                        } else {
                            view.onRecordIdle();
                        }
                    }
                });
    }

    @Override
    public void destroy() {
        // The view is cleared first, so an answer already posted to the main thread finds no view.
        view = null;
        if (call != null) {
            call.cancel();
        }
    }
}
