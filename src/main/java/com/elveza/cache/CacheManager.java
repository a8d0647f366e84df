package com.elveza.cache;

import android.content.Context;

import java.io.File;

/**
 * The live SDK's file cache, a folder under the application's cache folder.
 */
public class CacheManager {

    private static CacheManager instance;

    private final File folder;

    private CacheManager(File folder) {
        this.folder = folder;
    }

    public static synchronized CacheManager getInstance(Context context) {
        File folder = new File(context.getApplicationContext().getCacheDir(), "live_cache");
        if (instance == null || !instance.folder.equals(folder)) {
            instance = new CacheManager(folder);
        }
        return instance;
    }

    /** The text cached under key; null when there is none. */
    public synchronized String get(String key) {
        File file = new File(folder, key);
        if (!file.exists()) {
            return null;
        }
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** The JSON cached under key read as type; null when there is none or it does not parse. */
    public synchronized <T> T get(String key, Class<T> type) {
        String text = get(key);
        if (text == null) {
            return null;
        }
        try {
            return new com.google.gson.Gson().fromJson(text, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Caches value under key: a text as it is, anything else as its JSON. */
    public synchronized void put(String key, Object value) {
        folder.mkdirs();
        String text = value instanceof String ? (String) value : new com.google.gson.Gson().toJson(value);
        try {
            java.nio.file.Files.write(new File(folder, key).toPath(), text.getBytes("UTF-8"));
        } catch (java.io.IOException e) {
            // The cache is best effort: an entry that cannot be written is simply not cached.
        }
    }

    /** Deletes the entry cached under key. */
    public synchronized void remove(String key) {
        new File(folder, key).delete();
    }

    /** Deletes every cached entry. */
    public synchronized void clear() {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
