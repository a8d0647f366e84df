/*
 * Loads the topic list page by page through LiveRequests for the view. refresh and loadMore share
 * load, which cancels the running request first and notes whether page 1 is being asked for. page
 * moves only when an answer carries data, so the next loadMore asks for a failed page again. call
 * doubles as the loading flag, and destroy clears it along with the view.
 */
package com.elveza.emlive.presenter.impl;

import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.emlive.view.contract.LiveTopicView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The topics from the live host (TOPIC_PATH, this app's own path), hottest first, a page of
 * count at a time: refresh loads the first page, loadMore the next.
 */
public class TopicPresenter {
    static final String TOPIC_PATH = "/LVB/api/Topic/GetTopics";

    private LiveTopicView view;
    private Call call;
    /**
     * Last page answered with data; it starts at 0, so the first loadMore asks for page 1.
     */
    private int page;
    private boolean refreshing = true;

    public TopicPresenter(LiveTopicView view) {
        this.view = view;
    }

    public void refresh(int count) {
        load(1, count);
    }

    public void loadMore(int count) {
        load(page + 1, count);
    }

    private void load(final int nextPage, int count) {
        if (call != null) {
            call.cancel();
        }
        // Decided by the page number, so a loadMore while page is still 0 also counts as
        // refreshing.
        refreshing = nextPage == 1;
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(nextPage));
        params.put("count", String.valueOf(count));
        call = LiveRequests.get(TOPIC_PATH, params, new LiveRequests.Answer() {
            @Override
            public void onAnswer(JsonObject reply) {
                // Cleared before the view check, so isLoading turns false even when the view is
                // gone.
                call = null;
                if (view == null) {
                    return;
                }
                if (reply == null) {
                    view.onNetworkError();
                } else if (LiveRequests.ok(reply) && reply.has("data")) {
                    // With page 2 loaded, loadMore asks for 3, and only a successful 3 moves page
                    // there.
                    page = nextPage;
                    List<TopicEntity> topics = new Gson().fromJson(reply.get("data"),
                            new TypeToken<List<TopicEntity>>() { }.getType());
                    view.onTopicsLoaded(topics, LiveRequests.message(reply), false);
                } else {
                    // A reply that is not ok, or has no data, gives the view the service's
                    // message.
                    view.onLoadError(LiveRequests.message(reply));
                }
            }
        });
    }

    public boolean isLoading() {
        return call != null;
    }

    /** True while the last load asked for the first page. */
    public boolean isRefreshing() {
        return refreshing;
    }

    public void destroy() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        view = null;
    }
}
