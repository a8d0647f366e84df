/*
 * Keeps objects in memory under a tag and a key, shared through one instance for the life of the
 * process. Each tag owns its own LruCache of entries, and each entry records when it was stored
 * and how long it lives. put and putWithExpiry create a tag's cache on first use. get drops an
 * entry only when it is read after its lifetime has passed. removeTag and clearAll discard whole
 * groups at once.
 */
package com.elveza.android.fund.util;

import com.elveza.android.fund.util.log.FundLogger;
import android.support.v4.util.LruCache;

import java.util.Hashtable;

/**
 * 多页面数据缓存
 */
public class CacheManager {
    private static final int DEFAULT_CAPACITY = 10;
    // 最大内存的1/8
    private static final int MAX_MEMORY_KB = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);

    /**
     * The LruCache is built without a sizeOf override, so this limits each tag to 100 entries by
     * count; the 101st put evicts that tag's least recently used key.
     */
    private static final int MAX_CACHE_SIZE = 100;

    //时效默认1小时
    private static final long DEFAULT_EXPIRE_MS = 1 * 60 * 60 * 1000;

    /**
     * Maps each tag to its cache; a null tag throws NullPointerException from Hashtable.
     */
    private Hashtable<String, LruCache<String, CacheEntry>> cacheTags;

    /**
     * 封装过期时间
     *
     * @param <T>
     */
    private static class CacheEntry<T> {
        long    timestamp;
        long    expireMillis;
        T       value;
    }

    /**
     * 单例持有类
     */
    private static class SingletonHolder {
        /**
         * Created once, when getInstance first loads this holder class.
         */
        private static final CacheManager INSTANCE = new CacheManager();
    }

    private CacheManager() {
        cacheTags = new Hashtable<>();
    }

    public static CacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void put(String tag, String key, Object obj) {
        putWithExpiry(tag, key, obj, DEFAULT_EXPIRE_MS);
    }

    public void putWithExpiry(String tag, String key, Object obj, long expireMs) {
        // The new cache is registered only by the put at the end, so a tag appears in cacheTags
        // only after its first entry is stored.
        LruCache<String, CacheEntry> cacheEntries = cacheTags.get(tag);
        if (cacheEntries == null) {
            cacheEntries = new LruCache<>(MAX_CACHE_SIZE);
        }
        CacheEntry entry = new CacheEntry();
        // Expiry is measured from this moment; storing the same key again replaces the entry and
        // restarts its clock.
        entry.timestamp = System.currentTimeMillis();
        entry.expireMillis = expireMs;
        entry.value = obj;
        cacheEntries.put(key, entry);
        FundLogger.debug("Storage cache tag:" + tag + " -- key:" + key + " obj:" + obj);
        cacheTags.put(tag, cacheEntries);
    }

    public Object get(String tag, String key) {
        FundLogger.debug("Get cache tag:" + tag + " -- key:" + key);
        LruCache<String, CacheEntry> cacheEntries = cacheTags.get(tag);
        if (cacheEntries != null) {
            CacheEntry entry = cacheEntries.get(key);
            if (entry == null) {
                FundLogger.debug("Cache tag:" + tag + " -- key:" + key + " not found");
                return null;
            }
            // The test is strictly greater. With the default 3,600,000 ms, an entry stored at time
            // t is still returned at exactly t + 3,600,000 and expires one millisecond later.
            // Expired entries are removed here on read, not in the background.
            if (System.currentTimeMillis() - entry.timestamp > entry.expireMillis) {
                FundLogger.debug("Cache tag:" + tag + " -- key:" + key + " expired!!");
                cacheEntries.remove(key);
                return null;
            }
            FundLogger.debug("Cache tag:" + tag + " -- key:" + key + " restored");
            // A stored null value comes back as null, the same as a missing or expired key.
            return entry.value;
        } else {
            FundLogger.debug("Get cache tag:" + tag + " not found");
            return null;
        }
    }

    public void removeTag(String tag) {
        cacheTags.remove(tag);
    }

    public void clearAll() {
        cacheTags.clear();
    }
}
