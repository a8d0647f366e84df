/*
 * Stores the pages' key-value data as JSON strings in one private SharedPreferences file. Each
 * method parses its JSON options into a map, takes the non-empty "key" and prefixes it with the
 * current mini program id and a colon, so different mini programs' values sit side by side in the
 * same file. The Sync methods return their result directly, and the callback versions wrap them
 * and answer through JsCallbackUtil. clearStorageSync removes only keys that carry the current
 * prefix, while clearAll empties the whole file.
 */
package com.teldatro.weex.lib.module.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.teldatro.weex.lib.util.JsCallbackUtil;
import com.teldatro.weex.lib.util.JsonUtil;
import com.teldatro.weex.lib.util.MiniProgramRegistry;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Key-value storage of the pages: {"key": ..., "data": ...} is kept as JSON in one preferences
 * file, each key under the current mini program's id, so one mini program neither reads nor
 * clears another's values.
 */
public class CacheManager {

    /**
     * A single file name shared by all mini programs; the prefixes keep their keys apart.
     */
    private static final String PREFS = "fund_wx_storage";

    private static CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        // Uses the application context, so the same file is returned whichever context the caller
        // passes.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String prefix() {
        String appId = MiniProgramRegistry.getCurrentAppId();
        // For example, id "abc" and key "token" give "abc:token"; with no current id the key
        // becomes ":token".
        return (appId == null ? "" : appId) + ":";
    }

    private Map<String, Object> parse(String options) {
        // Empty or invalid JSON yields null instead of an exception, and callers then treat the
        // key as missing.
        if (TextUtils.isEmpty(options) || !JsonUtil.isValidJson(options)) {
            return null;
        }
        return JsonUtil.fromJson(options, new TypeToken<HashMap<String, Object>>() {}.getType());
    }

    private String keyOf(Map<String, Object> args) {
        Object key = args == null ? null : args.get("key");
        // A missing, null or empty key gives null; non-string keys go through toString, so a
        // number 5 parsed by Gson as 5.0 becomes "5.0".
        return key == null || TextUtils.isEmpty(key.toString()) ? null : key.toString();
    }

    public Object setStorageSync(Context context, String options) {
        Map<String, Object> args = parse(options);
        String key = keyOf(args);
        // A null context or missing key returns Boolean false rather than throwing.
        if (context == null || key == null) {
            return false;
        }
        // commit writes synchronously and returns whether the write succeeded.
        return prefs(context).edit().putString(prefix() + key, JsonUtil.toJson(args.get("data"))).commit();
    }

    public void setStorage(Context context, String options, JSCallback callback) {
        // A true commit is answered by invokeFailure with no data; a false result from a missing
        // key, null context or failed commit sends the text "key is null" through invokeSuccess.
        if (Boolean.TRUE.equals(setStorageSync(context, options))) {
            JsCallbackUtil.invokeFailure(callback);
        } else {
            JsCallbackUtil.invokeSuccess("key is null", callback);
        }
    }

    /** The stored value, or null when the key was never set. */
    public Object getStorageSync(Context context, String options) {
        String key = keyOf(parse(options));
        if (context == null || key == null) {
            return null;
        }
        // The null default tells an absent key apart from a stored value.
        String json = prefs(context).getString(prefix() + key, null);
        // Parsed back as a plain Object, so maps, lists and numbers return as Gson's generic
        // types.
        return json == null ? null : JsonUtil.fromJson(json, Object.class);
    }

    public void getStorage(Context context, String options, JSCallback callback) {
        String key = keyOf(parse(options));
        // contains is checked first so that an absent key gets "data not found" and no data map.
        if (context == null || key == null || !prefs(context).contains(prefix() + key)) {
            JsCallbackUtil.invokeSuccess("data not found", callback);
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        // getStorageSync parses the options a second time to read the value.
        data.put("data", getStorageSync(context, options));
        JsCallbackUtil.invokeFailure(data, callback);
    }

    public Object removeStorageSync(Context context, String options) {
        String key = keyOf(parse(options));
        if (context == null || key == null) {
            return false;
        }
        // Removing a key that was never set still commits and normally returns true.
        return prefs(context).edit().remove(prefix() + key).commit();
    }

    public void removeStorage(Context context, String options, JSCallback callback) {
        if (Boolean.TRUE.equals(removeStorageSync(context, options))) {
            JsCallbackUtil.invokeFailure(callback);
        } else {
            JsCallbackUtil.invokeSuccess("key is null", callback);
        }
    }

    /** Removes the current mini program's values only. */
    public void clearStorageSync(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        String prefix = prefix();
        // Iterates over the getAll snapshot, collecting the removals on one editor.
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        // One commit applies every removal together.
        editor.commit();
    }

    public void clearStorage(Context context, JSCallback callback) {
        clearStorageSync(context);
        // The callback is invoked even when context is null and nothing was cleared.
        JsCallbackUtil.invokeFailure(callback);
    }

    /** Removes the values of every mini program. */
    public void clearAll(Context context) {
        if (context != null) {
            // Removes every key in the file, whatever its prefix.
            prefs(context).edit().clear().commit();
        }
    }
}
