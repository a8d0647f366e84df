/*
 * Adapts a network callback so that a ResultListener receives content taken from a cached config
 * value. The constructor reads the cached value for key through ConfigMerger, and both success and
 * failure pass currentValue through ConfigMerger again. The listener gets content only when that
 * merge yields a non-blank value different from currentValue; otherwise it gets an error. When the
 * network is up but the request fails, the cached value is delivered at most once before falling
 * back to merging.
 */
package com.elveza.stock.selfstock.callback;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.config.ConfigMerger;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheCallback<T> extends EMCallback<T> {

    /**
     * Ensures the unchanged cached value is handed to the listener at most once, either marked on
     * success or set after onFail delivers it.
     */
    private boolean cacheDelivered = false;
    private String cachedValue;

    private String currentValue;
    private String key;

    private ResultListener listener;

    public CacheCallback(String key) {
        this.key = key;
        // The merge result for key with null input becomes both the cached value and the starting
        // current value.
        cachedValue = ConfigMerger.getInstance().merge(key, null);
        currentValue = cachedValue;
        cacheDelivered = false;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    @Override
    public void onSuccess(Call<T> call, Response<T> response) {
        // Without a listener, or when isValid rejects the response, the success is ignored
        // entirely.
        if (listener != null && listener.isValid(response)) {
            // When currentValue still equals the value read at construction (both null counts),
            // the cache is marked delivered so a later onFail will not send it again.
            if (currentValue == null ? cachedValue == null : currentValue.equals(cachedValue))
                cacheDelivered = true;
            String value = ConfigMerger.getInstance().merge(key, currentValue);
            if (StringUtil.isBlank(value)) {
                listener.onError(null);
            } else {
                // A merge that leaves the value unchanged is reported as onError(null), so
                // onContent fires only for a new value.
                if (value.equals(currentValue))
                    listener.onError(null);
                else
                    listener.onContent(value);
            }
        }
    }

    @Override
    public void onFail(Call<T> call, Throwable t) {
        if (listener != null) {
            if (NetworkUtil.isNetworkAvailable()) {
                // Used only while currentValue is still the untouched, non-blank cached value and
                // has not been sent yet.
                if (!cacheDelivered && StringUtil.isNotBlank(currentValue) && currentValue.equals(cachedValue)) {
                    listener.onContent(currentValue);
                    cacheDelivered = true;
                } else {
                    String value = ConfigMerger.getInstance().merge(key, currentValue);
                    if (StringUtil.isBlank(value)) {
                        listener.onError(t);
                    } else {
                        // A blank currentValue never counts as unchanged here, so any non-blank
                        // merge result is delivered.
                        if (StringUtil.isNotBlank(currentValue) && value.equals(currentValue)) {
                            listener.onError(t);
                        } else
                            listener.onContent(value);
                    }
                }
            } else {
                // Without a network connection the error is reported immediately and the cache is
                // not offered.
                listener.onError(t);
            }
        }
    }

    /**
     * True only when the JSON has a "ret" field whose string form is "-9999"; input that is not
     * valid JSON is logged and yields false.
     */
    public static boolean hasRetError(String interfaceData) {
        boolean hasErr = false;
        try {
            JSONObject jsonObject = new JSONObject(interfaceData);
            if (jsonObject.has("ret")) {
                hasErr = jsonObject.optString("ret").equals("-9999");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hasErr;
    }

}
