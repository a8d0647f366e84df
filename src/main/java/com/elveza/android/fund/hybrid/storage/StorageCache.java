/*
 * Keeps string key-value pairs in one process-wide instance held only in memory. Values are
 * limited to 10240 bytes counted up to the first zero byte, and at most 20 keys are held. put
 * reports its outcome as a status message rather than throwing. LinkedHashMap keeps insertion
 * order, so eviction finds the oldest key as the first entry.
 */
package com.elveza.android.fund.hybrid.storage;

import java.util.LinkedHashMap;
import java.util.Map;

public class StorageCache {
    private static StorageCache instance = new StorageCache();
    private LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

    private StorageCache() {

    }

    public static StorageCache getInstance() {
        return instance;
    }

    public String put(String key, String value) {
        try {
            // getBytes uses the platform default charset, and byteLength stops at the first zero
            // byte, so only the bytes before it count toward the limit. A null value throws inside
            // the try and returns "other error".
            if (byteLength(value.getBytes()) > 10240) {
                return "the value's length is too long.";
            }
            // At 20 entries the earliest-inserted key is evicted first. Re-putting an existing key
            // at 20 evicts nothing.
            if (values.size() >= 20 && !values.containsKey(key)) {
                evictOldest();
            }
            // Replacing an existing key keeps its original place in insertion order, so its age
            // for eviction does not change.
            values.put(key, value);
            return "it's succeeded in putting the value into storage.";
        } catch (Exception e) {
            return "other error";
        }
    }

    /**
     * 获取缓存值
     */
    public String get(String key) {
        // Returns null for a missing key.
        return values.get(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public void clear() {
        values.clear();
    }

    private static int byteLength(byte[] value)

    {
        int i;
        // Counts bytes up to the first zero; example: bytes {65, 66, 0, 67} give 2, and a value
        // with no zero byte gives its full length.
        for (i = 0; i < value.length; i++) {
            if (value[i] == 0) {
                break;
            }
        }
        return i;
    }

    private void evictOldest() {
        // Called only when the map holds at least 20 entries, so the iterator is never empty here.
        String firstKey = this.oldestEntry().getKey();
        this.values.remove(firstKey);
    }

    private <K, V> Map.Entry<String, String> oldestEntry() {
        // The first entry of the insertion-ordered map is the earliest-inserted key still present.
        return this.values.entrySet().iterator().next();
    }


}
