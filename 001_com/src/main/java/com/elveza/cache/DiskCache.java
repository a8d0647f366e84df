package com.elveza.cache;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Values kept on disk by key, one file a key (the value as JSON) under the app's cache folder
 * "disk_cache".
 */
public class DiskCache {
    private static DiskCache instance;

    private final File directory;

    private DiskCache(File directory) {
        this.directory = directory;
    }

    public static synchronized DiskCache getInstance(Context context) {
        if (instance == null) {
            instance = new DiskCache(new File(context.getCacheDir(), "disk_cache"));
        }
        return instance;
    }

    /** A null value removes the key. */
    public synchronized void put(String key, Object value) {
        File file = new File(directory, key);
        if (value == null) {
            file.delete();
            return;
        }
        directory.mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(new Gson().toJson(value).getBytes("UTF-8"));
        } catch (IOException e) {
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
