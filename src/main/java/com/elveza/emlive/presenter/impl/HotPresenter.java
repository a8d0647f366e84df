/*
 * refresh first cancels any running loads, then starts two independent GETs through LiveRequests,
 * one for up to PAGE_SIZE hot records and one for banners, both keyed by the topic fixed at
 * construction. Each answer clears its own call field before anything else, so isLoading reports
 * whether the record list is still pending. A null reply, a reply LiveRequests.ok rejects, and an
 * accepted reply each go to a different view callback.
 */
package com.elveza.emlive.presenter.impl;

import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.emlive.sdk.channel.model.RecordListResponse;
import com.elveza.emlive.view.viewinterface.HotListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The hot records of one topic (most viewed first) and that topic's banners, from the live host
 * (HOT_PATH and BANNER_PATH, this app's own paths).
 */
public class HotPresenter {
    static final String HOT_PATH = "/LVB/api/Record/GetHotRecords";
    static final String BANNER_PATH = "/LVB/api/Banner/GetBanners";
    /**
     * Records asked for per load; a full page is taken to mean that more may exist.
     */
    static final int PAGE_SIZE = 20;

    private HotListView view;
    private final int topic;
    private Call listCall;
    private Call bannerCall;

    public HotPresenter(HotListView view, int topic) {
        this.view = view;
        this.topic = topic;
    }

    /** Loads the list and the banners. */
    public void refresh() {
        // Both earlier calls are cancelled and forgotten before the new ones are stored in the
        // same fields.
        release();
        Map<String, String> params = new HashMap<String, String>();
        params.put("topic", String.valueOf(topic));
        params.put("count", String.valueOf(PAGE_SIZE));
        listCall = LiveRequests.get(HOT_PATH, params, new LiveRequests.Answer() {
            @Override
            public void onAnswer(JsonObject reply) {
                // Cleared first, so isLoading turns false even when the view is gone.
                listCall = null;
                if (view == null) {
                    return;
                }
                if (reply == null) {
                    view.resumeRefresh();
                } else if (LiveRequests.ok(reply)) {
                    RecordListResponse response = new Gson().fromJson(reply, RecordListResponse.class);
                    // hasMore is true only for a full page: 20 records give true, and 19 records
                    // or a null list give false.
                    view.onRecordsLoaded(response.getData(),
                            response.getData() != null && response.getData().size() >= PAGE_SIZE);
                } else {
                    view.onLoadFailed(LiveRequests.message(reply));
                }
            }
        });
        bannerCall = LiveRequests.get(BANNER_PATH, Collections.singletonMap("topic", String.valueOf(topic)),
                new LiveRequests.Answer() {
                    @Override
                    public void onAnswer(JsonObject reply) {
                        bannerCall = null;
                        if (view == null) {
                            return;
                        }
                        if (reply == null) {
                            view.pauseRefresh();
                        } else if (LiveRequests.ok(reply) && reply.has("data")) {
                            List<BannerItem> banners = new Gson().fromJson(reply.get("data"),
                                    new TypeToken<List<BannerItem>>() { }.getType());
                            view.onBannersLoaded(banners);
                        } else {
                            view.isRefreshTimeout();
                        }
                    }
                });
    }

    /** Loads again after a failure (the retry tip). */
    public void reload() {
        refresh();
    }

    public boolean isLoading() {
        return listCall != null;
    }

    /** Cancels the running loads; no answer reaches the view after it. */
    public void release() {
        if (listCall != null) {
            listCall.cancel();
            listCall = null;
        }
        if (bannerCall != null) {
            bannerCall.cancel();
            bannerCall = null;
        }
    }
}
