/*
 * Keeps a map from margin code to Margin (code plus lever) and a version string. The first
 * getInstance() call fills both from the response cached in CacheManager. fetchMarginTradeTarget
 * fetches a new response over HTTP on a background thread, sending the current version, and passes
 * a successful reply to applyResponse. applyResponse updates the map in place and writes the reply
 * back to the cache only when it came from the network and changed something. The map is a
 * ConcurrentHashMap, so getMarginByCode can be called from other threads while a refresh runs.
 */
package com.elveza.stock.manager;

import android.text.TextUtils;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.android.util.GsonUtil;
import com.elveza.config.HKQuotaConfig;
import com.elveza.library.cache.db.CacheManager;
import com.elveza.threadpool.EMThreadFactory;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 港股通的融易券数据缓存
 *
 */
public class HKMarginTradeTargetManager {

    /**
     * The instance is created by the first getInstance() call, which reads the cached response
     * from CacheManager inside the constructor (not when the ORM's class scan loads this class on
     * the database thread, where that read would wait on its own thread).
     */
    private static HKMarginTradeTargetManager instance;

    /**
     * The method is synchronized, so concurrent first calls still create one instance. The first
     * caller blocks while the constructor reads the cache.
     */
    public static synchronized HKMarginTradeTargetManager getInstance() {
        if (instance == null) {
            instance = new HKMarginTradeTargetManager();
        }
        return instance;
    }

    /**
     * Stays null until a response with a non-empty Version is applied. While it is null or empty,
     * no version parameter is sent.
     */
    private String version;
    /**
     * The map is final and is refreshed in place by applyResponse rather than replaced, so a
     * reader never holds a stale reference to it.
     */
    private final Map<String, Margin> marginsByCode = new ConcurrentHashMap<>();

    private HKMarginTradeTargetManager() {
        applyResponse(CacheManager.forKey("hk_margin_trade_target").get(MarginTradeResp.class), false);
    }

    public String getVersion2() {
        return version;
    }

    /**
     * A null or empty code returns null without a lookup. A code with no entry also returns null.
     */
    public Margin getMarginByCode(String code) {
        return TextUtils.isEmpty(code) ? null : marginsByCode.get(code);
    }

    private void applyResponse(MarginTradeResp resp, boolean fromNetwork) {
        if (resp != null) {
            boolean dold = false;
            String newVersion = resp.getVersion();
            // An empty or missing Version keeps the old one, and the same version does not count
            // as a change.
            if (!TextUtils.isEmpty(newVersion) && !newVersion.equals(version)) {
                version = newVersion;
                dold = true;
            }
            List<Margin> margins = resp.getMargins();
            // A null or empty Data list leaves the current entries untouched, so a reply carrying
            // only a version never clears the map.
            if (margins != null && !margins.isEmpty()) {
                Map<String, Margin> fresh = new HashMap<>();
                for (Margin margin : margins) {
                    // The key is getCode(), which returns NumberFormatUtil.DASH for an
                    // empty raw code. A code that appears twice keeps its last entry.
                    if (margin != null && !TextUtils.isEmpty(margin.getCode())) {
                        fresh.put(margin.getCode(), margin);
                    }
                }
                // The new entries are added first and stale codes are removed afterwards. For
                // example, old {A,B} and fresh {B,C} become {A,B,C} and then {B,C}, so B stays
                // readable throughout.
                marginsByCode.putAll(fresh);
                marginsByCode.keySet().retainAll(fresh.keySet());
                // Any non-empty list counts as a change, even if it matches the current map, so
                // every such network reply is saved again.
                dold = true;
            }
            // Responses loaded from the cache in the constructor pass false here, so they are
            // never written back.
            if (fromNetwork && dold) {
                // update cache
                CacheManager.forKey("hk_margin_trade_target").save(resp);
            }
        }
    }

    /**
     * Nothing happens while the switch config is off. Each call starts its own thread, and
     * overlapping calls are not merged.
     */
    public void fetchMarginTradeTarget() {
        if (HKQuotaConfig.hkMarginTradeOn.get()) {
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = HKQuotaConfig.hkMarginTradeTargetUrl.get();
                        String ver = HKMarginTradeTargetManager.getInstance().getVersion2();
                        if (!TextUtils.isEmpty(ver)) {
                            url = url + "?version=" + ver;
                        }
                        Request request = new Request.Builder()
                                .url(url)
                                .get()
                                .build();
                        Call client = HttpClientFactory.create().newCall(request);
                        Response response = client.execute();
                        String responseText = response.body().string();
                        Logger2.debug("HKMarginTradeTargetManager", "getMarginTradeTarget respCode=" + response.code() + " body=" + responseText);
                        MarginTradeResp respObj = GsonUtil.fromJson(responseText, MarginTradeResp.class);
                        // Only Status 1 is applied. Null, unparsable or failed replies leave the
                        // map and version as they were.
                        if (respObj != null && respObj.isSuccess()) {
                            HKMarginTradeTargetManager.getInstance().applyResponse(respObj, true);
                        } else {
                            Logger2.error("HKMarginTradeTargetManager", "Failed getMarginTradeTarget,respObj is null or status is not success");
                        }
                    } catch (Exception e) {
                        // Network, read and parse errors end here, are logged, and leave the state
                        // unchanged.
                        Logger2.logException("HKMarginTradeTargetManager", "Failed getMarginTradeTarget", e);
                    }
                }
            });
        }
    }

    /**
     * Filled from the JSON keys Code and Lever. It is Serializable so it can be stored in the
     * cached response.
     */
    public static class Margin implements Serializable {
        @SerializedName("Code")
        private String code;
        @SerializedName("Lever")
        private float lever;

        public String getCode() {
            return TextUtils.isEmpty(code) ? NumberFormatUtil.DASH : code;
        }

        /**
         * The float is formatted with String.valueOf, so 2.5f gives "2.5" and a missing Lever
         * gives "0.0".
         */
        public String getLever() {
            return String.valueOf(lever);
        }
    }

    private static class MarginTradeResp implements Serializable {

        @SerializedName("Status")
        private int status;

        @SerializedName("Version")
        private String version;

        @SerializedName("Data")
        private List<Margin> margins;

        private boolean isSuccess() {
            return this.status == 1;
        }

        public String getVersion() {
            return version;
        }

        public List<Margin> getMargins() {
            return margins;
        }
    }


}
