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
