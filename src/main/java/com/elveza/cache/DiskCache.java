/*
 * Keeps each value as a UTF-8 JSON file named by its key and hands it back as text. put serialises
 * the value with Gson, and get reads the whole file and unwraps JSON primitives. A stored string
 * comes back unchanged: put "abc" writes "\"abc\"" and get returns abc. Objects and arrays come
 * back as raw JSON for the caller to parse. Both methods lock the single instance, so a read never
 * interleaves with a write made through it.
 */
package com.elveza.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
        // The first caller's context fixes the folder, and contexts passed later are ignored.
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
            // Removes a partly written file, so a later get finds no entry rather than truncated
            // JSON.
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

    /** The text kept under key; null when none is kept or it can't be read. */
    public synchronized String get(String key) {
        File file = new File(directory, key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // End of stream before the recorded length: only the bytes actually read are
                // decoded.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String json = new String(bytes, 0, read, "UTF-8");
            // Malformed JSON throws here and is caught below, so get returns null.
            JsonElement element = new Gson().fromJson(json, JsonElement.class);
            if (element == null || element.isJsonNull()) {
                return null;
            }
            // A number primitive also comes back as text, for example 5 as "5".
            return element.isJsonPrimitive() ? element.getAsString() : json;
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
