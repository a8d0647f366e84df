package com.elveza.service.news.request;

import com.elveza.android.util.AppUtil;
import com.elveza.android.util.GsonUtil;
import com.elveza.config.StockNewsListConfig;
import com.elveza.connect.RequestHandle;
import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.library.cache.db.CacheManager;
import com.elveza.library.cache.db.CacheObject;
import com.elveza.service.news.bean.NewsContentResp;
import com.elveza.service.news.bean.StockItemNoticeEventReminderResp;
import com.elveza.service.news.event.NewsEvent;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;

import de.greenrobot.event.EventBus;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The news screens' store of what was read: ids of read news, kept in seven day buckets
 * ("news" / "read_news_ids" / day number mod 7), each expiring after seven days.
 */
public class NewsReadManager {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    /** The answer to requestEventSummary. */
    public static final int TYPE_EVENT_SUMMARY = 4010;

    private static NewsReadManager instance;

    public static synchronized NewsReadManager getInstance() {
        if (instance == null) {
            instance = new NewsReadManager();
        }
        return instance;
    }

    /**
     * Merges the (at most seven) day buckets into one set; empty, never null, when nothing was read.
     */
    public HashSet<String> getReadNewsIds() {
        List<CacheObject> buckets = CacheManager.forKey("news").withKey2("read_news_ids")
                .withIgnoreNullKeys(true).queryList(7);
        HashSet<String> ids = new HashSet<>();
        if (buckets != null) {
            for (CacheObject bucket : buckets) {
                HashSet<String> part = bucket.parseTo(new TypeToken<HashSet<String>>() {});
                if (part != null) {
                    ids.addAll(part);
                }
            }
        }
        return ids;
    }

    /**
     * Adds the id to today's bucket, which then expires when the same weekday begins a week later.
     */
    public void markRead(String id) {
        long now = System.currentTimeMillis();
        String day = String.valueOf(now / DAY_MS % 7);
        HashSet<String> today = CacheManager.forKey("news").withKey2("read_news_ids").withKey3(day)
                .get(new TypeToken<HashSet<String>>() {});
        if (today == null) {
            today = new HashSet<>();
        }
        today.add(id);
        CacheManager.forKey("news").withKey2("read_news_ids").withKey3(day)
                .withExpirationTime(7 * DAY_MS - now % DAY_MS).save(today);
    }

    /**
     * Keeps a downloaded article (its id's content) for reading offline, for seven days.
     */
    public void saveNewsContent(String newsId, NewsContentResp content) {
        CacheManager.forKey("news").withKey2("news_content").withKey3(newsId)
                .withExpirationTime(7 * DAY_MS).save(content);
    }

    /**
     * The stock's events of one kind (type 0 all, 1 important, 2 reviews, 3 profit notices, 4 trade
     * tips, 5 trades), at most pageSize of them, from the event reminder list service. Answered by
     * a NewsEvent of TYPE_EVENT_SUMMARY: success with the ArrayList of
     * StockItemNoticeEventReminderResp.ListItem, or code -1 (not reached) / -2 (refused).
     */
    public RequestHandle requestEventSummary(String stockNum, int type, int pageSize) {
        final RequestHandle handle = new RequestHandle();
        HttpUrl base = HttpUrl.parse(StockNewsListConfig.stockItemNoticeEventReminderURL.get());
        if (base == null) {
            postEventSummary(handle.requestId, -1, null);
            return handle;
        }
        HttpUrl url = base.newBuilder().addQueryParameter("securityCode", stockNum)
                .addQueryParameter("type", String.valueOf(type))
                .addQueryParameter("pageSize", String.valueOf(pageSize)).build();
        Call call = HttpClientFactory.create().newCall(new Request.Builder().url(url).get().build());
        handle.bindTarget(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postEventSummary(handle.requestId, -1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json;
                try {
                    json = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    json = null;
                } finally {
                    response.close();
                }
                StockItemNoticeEventReminderResp resp = json == null ? null
                        : GsonUtil.fromJson(json, StockItemNoticeEventReminderResp.class);
                if (resp == null) {
                    postEventSummary(handle.requestId, -1, null);
                } else if (resp.getRc() != 0 || resp.getData() == null) {
                    postEventSummary(handle.requestId, -2, null);
                } else {
                    postEventSummary(handle.requestId, 0, resp.getData());
                }
            }
        });
        return handle;
    }

    /**
     * Posted on the main thread: the caller stores the handle's requestId after this method returns,
     * and a reply that came first on the network thread would be taken for a superseded one.
     */
    private static void postEventSummary(final int requestId, final int code, final Object data) {
        AppUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new NewsEvent(requestId, TYPE_EVENT_SUMMARY, code, data));
            }
        });
    }
}
