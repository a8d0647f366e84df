package com.elveza.service.news.request;

import com.elveza.library.cache.db.CacheManager;
import com.elveza.library.cache.db.CacheObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashSet;
import java.util.List;

/**
 * The news screens' store of what was read: ids of read news, kept in seven day buckets
 * ("news" / "read_news_ids" / day number mod 7), each expiring after seven days.
 */
public class NewsReadManager {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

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
     * Adds the id to today's bucket, which then expires seven days after this save.
     */
    public void markRead(String id) {
        String day = String.valueOf(System.currentTimeMillis() / DAY_MS % 7);
        HashSet<String> today = CacheManager.forKey("news").withKey2("read_news_ids").withKey3(day)
                .get(new TypeToken<HashSet<String>>() {});
        if (today == null) {
            today = new HashSet<>();
        }
        today.add(id);
        CacheManager.forKey("news").withKey2("read_news_ids").withKey3(day)
                .withExpirationTime(7 * DAY_MS).save(today);
    }
}
