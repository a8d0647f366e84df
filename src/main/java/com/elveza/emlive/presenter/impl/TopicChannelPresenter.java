/*
 * Loads the records of one topic page by page through LiveRequests and passes them to the view.
 * refresh and loadMore share load, which cancels the running request, so call only holds the
 * newest one. page holds the last page that answered with data. isLoading reads call, which each
 * answer clears; destroy clears it too, and once it has run no answer reaches the view.
 */
package com.elveza.emlive.presenter.impl;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.view.contract.TopicListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The records of one topic (type, id) from the live host (RECORDS_PATH, this app's own path), a
 * page of count at a time: refresh loads the first page, loadMore the next.
 */
public class TopicChannelPresenter {
    static final String RECORDS_PATH = "/LVB/api/Topic/GetTopicRecords";

    private TopicListView view;
    private Call call;
    /**
     * Stays 0 until a page answers with data, so a loadMore before that asks for page 1.
     */
    private int page;
    private boolean firstPage = true;

    public TopicChannelPresenter(TopicListView view) {
        this.view = view;
    }

    public void refresh(int type, int topicId, int count) {
        load(type, topicId, 1, count);
    }

    public void loadMore(int type, int topicId, int count) {
        load(type, topicId, page + 1, count);
    }

    private void load(int type, int topicId, final int nextPage, int count) {
        if (call != null) {
            call.cancel();
        }
        // Set when the request is sent, not when it answers, so it tells the caller which kind of
        // load is pending or ran last.
        firstPage = nextPage == 1;
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(type));
        params.put("topic", String.valueOf(topicId));
        params.put("page", String.valueOf(nextPage));
        params.put("count", String.valueOf(count));
        call = LiveRequests.get(RECORDS_PATH, params, new LiveRequests.Answer() {
            @Override
            public void onAnswer(JsonObject reply) {
                call = null;
                if (view == null) {
                    return;
                }
                // No reply means a network error; a reply that is not ok, or has no data, shows
                // the service's message instead.
                if (reply == null) {
                    view.onNetworkError();
                } else if (LiveRequests.ok(reply) && reply.has("data")) {
                    // page advances only on success: after page 3, loadMore asks for 4, and a
                    // failed 4 is asked for again next time.
                    page = nextPage;
                    List<RecordEntity> records = new Gson().fromJson(reply.get("data"),
                            new TypeToken<List<RecordEntity>>() { }.getType());
                    // The third argument is always false here.
                    view.onRecordsLoaded(records, LiveRequests.message(reply), false);
                } else {
                    view.onLoadError(LiveRequests.message(reply));
                }
            }
        });
    }

    public boolean isLoading() {
        return call != null;
    }

    /** True while the last load asked for the first page. */
    public boolean isFirstPage() {
        return firstPage;
    }

    public void destroy() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        view = null;
    }
}
