package com.elveza.emlive.presenter.impl;

import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.emlive.view.contract.LiveTopicView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

import okhttp3.Call;

/** The hottest topics from the live host (TOPIC_PATH, this build's own path). */
public class TopicPresenter {
    static final String TOPIC_PATH = "/LVB/api/Topic/GetTopics";

    private LiveTopicView view;
    private Call call;
    private boolean loaded;

    public TopicPresenter(LiveTopicView view) {
        this.view = view;
    }

    /** Loads the count hottest topics. */
    public void loadTopics(int count) {
        if (call != null) {
            call.cancel();
        }
        call = LiveRequests.get(TOPIC_PATH, Collections.singletonMap("count", String.valueOf(count)),
                new LiveRequests.Answer() {
                    @Override
                    public void onAnswer(JsonObject reply) {
                        call = null;
                        if (view == null) {
                            return;
                        }
                        if (reply == null) {
                            view.pauseRefresh();
                        } else if (LiveRequests.ok(reply) && reply.has("data")) {
                            List<TopicEntity> topics = new Gson().fromJson(reply.get("data"),
                                    new TypeToken<List<TopicEntity>>() { }.getType());
                            boolean refresh = loaded;
                            loaded = true;
                            view.onTopicsLoaded(topics, LiveRequests.message(reply), refresh);
                        } else {
                            view.onTopicsFailed(LiveRequests.message(reply));
                        }
                    }
                });
    }

    public boolean isLoading() {
        return call != null;
    }

    public void release() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        view = null;
    }
}
