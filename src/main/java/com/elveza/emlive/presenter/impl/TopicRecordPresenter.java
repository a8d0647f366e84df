/*
 * Loads one topic's details by id through LiveRequests and hands the view either the parsed topic
 * or an error.
 */
package com.elveza.emlive.presenter.impl;

import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.emlive.view.contract.TopicDetailView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Collections;

/** One topic's details (name, introduction, image) from the live host (TOPIC_PATH, this app's own path). */
public class TopicRecordPresenter {
    static final String TOPIC_PATH = "/LVB/api/Topic/GetTopic";

    /**
     * Kept for the presenter's whole life; there is no release, so every answer reaches it.
     */
    private final TopicDetailView view;

    public TopicRecordPresenter(TopicDetailView view) {
        this.view = view;
    }

    public void load(int topicId) {
        // Each call starts a new request; earlier ones are neither kept nor cancelled.
        LiveRequests.get(TOPIC_PATH, Collections.singletonMap("id", String.valueOf(topicId)), new LiveRequests.Answer() {
            @Override
            public void onAnswer(JsonObject reply) {
                // data must be a JSON object; any other shape, an error result or no reply goes to
                // onTopicError, with a null message only when nothing came back.
                if (reply != null && LiveRequests.ok(reply) && reply.has("data") && reply.get("data").isJsonObject()) {
                    view.onTopicLoaded(new Gson().fromJson(reply.get("data"), TopicEntity.class), LiveRequests.message(reply), false);
                } else {
                    view.onTopicError(reply == null ? null : LiveRequests.message(reply));
                }
            }
        });
    }
}
