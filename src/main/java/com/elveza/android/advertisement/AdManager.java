/*
 * Serves ad positions from a local cache and refreshes that cache from the server in the
 * background. `loadPositions` reads a cached `ADResponse` stored under `CACHE_KEY` plus the
 * request's own cache key. When the entry is missing, has no data, or is past its deadline, it
 * calls `sendRequest`; stale positions are still returned. `sendRequest` skips keys already in
 * flight, then runs a `Job` that POSTs the request as JSON and saves the parsed response back into
 * the cache. Callers pass the array from `loadPositions` to `pickItem`, so the first call for a
 * key returns null and a later call sees the cached result.
 */
package com.elveza.android.advertisement;

import android.text.TextUtils;

import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.ADPosition;
import com.elveza.android.advertisement.bean.net.ADRequest;
import com.elveza.android.advertisement.bean.net.ADResponse;
import com.elveza.android.lib.job.JobResultHandler;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.util.JsonUtils;
import com.elveza.android.util.helper.Logger2;
import com.elveza.config.ADConfig;
import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.library.cache.db.CacheManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 Management ad requests and responses.

 若请求缓存过期，则立即显示缓存。同时发出请求，请求正常完成后更新缓存。
 若请求缓存未过期，则直接显示缓存，不发出请求。
 */
public class AdManager {
    public static final String TAG = "ADManager";
    /**
     * Fixed first-level cache key; each request's `getCacheKey()` is the second level, so
     * different requests keep separate entries.
     */
    private static final String CACHE_KEY = "AD_CACHE_KEY";
    private static final String SAMPLE_RESPONSE = "{\n" +
            "    \"code\": 0,\n" +
            "    \"costTime\": 5,\n" +
            "    \"data\": {\n" +
            "        \"adpositionidlist\": [\n" +
            "            {\n" +
            "                \"adpositionid\": \"223000000060939407\",\n" +
            "                \"displaytype\": 2,\n" +
            "                \"adlist\": [\n" +
            "                    {\n" +
            "                        \"eid\": 223000000060939420,\n" +
            "                        \"ad_datetime_start\": \"1509007642\",\n" +
            "                        \"ad_datetime_end\": \"1509017642\",\n" +
            "                        \"imageurl\": \"https://www.baidu.com/img/bd_logo1.png\",\n" +
            "                        \"title\": \"文字广告百度\",\n" +
            "                        \"label\": \"文字广告百度label\",\n" +
            "                        \"buriedpoint\": \"abc_test\",\n" +
            "                        \"jumpurl\": \"https://www.baidu.com\",\n" +
            "                        \"ad_template_code\": \"singlepic\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"eid\": 223000000060939421,\n" +
            "                        \"ad_datetime_start\": \"1509007642\",\n" +
            "                        \"ad_datetime_end\": \"1509017642\",\n" +
            "                        \"imageurl\": \"http://about.finance-portal.example/dist/images/logo.png\",\n" +
            "                        \"title\": \"文字广告财富通\",\n" +
            "                        \"label\": \"文字广告财富通label\",\n" +
            "                        \"buriedpoint\": \"abc_test1\",\n" +
            "                        \"jumpurl\": \"https://www.finance-portal.example\",\n" +
            "                        \"ad_template_code\": \"singlepic\"\n" +
            "                    }\n" +
            "                ],\n" +
            "                \"adpositioncode\": \"stockbarup\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"adpositionid\": \"223000000060939759\",\n" +
            "                \"adlist\": [\n" +
            "                    {\n" +
            "                        \"eid\": 223000000060939422,\n" +
            "                        \"ad_datetime_start\": \"1509007642\",\n" +
            "                        \"ad_datetime_end\": \"1509017642\",\n" +
            "                        \"imageurl\": \"https://www.baidu.com/img/bd_logo1.png\",\n" +
            "                        \"title\": \"文字广告百度\",\n" +
            "                        \"label\": \"文字广告百度label\",\n" +
            "                        \"buriedpoint\": \"abc_test\",\n" +
            "                        \"jumpurl\": \"https://www.baidu.com\",\n" +
            "                        \"ad_template_code\": \"singlepic\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"eid\": 223000000060939423,\n" +
            "                        \"ad_datetime_start\": \"1509007642\",\n" +
            "                        \"ad_datetime_end\": \"1509017642\",\n" +
            "                        \"imageurl\": \"http://about.finance-portal.example/dist/images/logo.png\",\n" +
            "                        \"title\": \"文字广告财富通\",\n" +
            "                        \"label\": \"文字广告财富通label\",\n" +
            "                        \"buriedpoint\": \"abc_test1\",\n" +
            "                        \"jumpurl\": \"https://www.finance-portal.example\",\n" +
            "                        \"ad_template_code\": \"singlepic\"\n" +
            "                    }\n" +
            "                ],\n" +
            "                \"adpositioncode\": \"klinebelow\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"adpositionid\": \"223000000060939405\",\n" +
            "                \"adlist\": [\n" +
            "                    {\n" +
            "                        \"eid\": 223000000060939424,\n" +
            "                        \"ad_datetime_start\": \"1509007642\",\n" +
            "                        \"ad_datetime_end\": \"1509017642\",\n" +
            "                        \"imageurl\": \"https://www.baidu.com/img/bd_logo1.png\",\n" +
            "                        \"title\": \"文字广告百度\",\n" +
            "                        \"label\": \"文字广告百度label\",\n" +
            "                        \"buriedpoint\": \"abc_test\",\n" +
            "                        \"jumpurl\": \"https://www.baidu.com\",\n" +
            "                        \"ad_template_code\": \"singlepic\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"eid\": 223000000060939425,\n" +
            "                        \"ad_datetime_start\": \"1509007642\",\n" +
            "                        \"ad_datetime_end\": \"1509017642\",\n" +
            "                        \"imageurl\": \"http://about.finance-portal.example/dist/images/logo.png\",\n" +
            "                        \"title\": \"广告财富通千档\",\n" +
            "                        \"label\": \"文字广告财富通千档label\",\n" +
            "                        \"buriedpoint\": \"abc_test1\",\n" +
            "                        \"jumpurl\": \"https://www.finance-portal.example\",\n" +
            "                        \"ad_template_code\": \"singlepic\"\n" +
            "                    }\n" +
            "                ],\n" +
            "                \"adpositioncode\": \"askbidbelow\"\n" +
            "            }\n" +
            "        ]\n" +
            "    },\n" +
            "    \"message\": \"\",\n" +
            "    \"reserve\": \"\"\n" +
            "}";

    /**
     * Holds cache keys whose request job has started but not yet dispatched its result. The key is
     * added inside the synchronized `sendRequest` and removed in the job listener, outside that
     * lock, which relies on `Hashtable`'s own per-call synchronization.
     */
    private static final Hashtable<String, String> runningKeys = new Hashtable<>();
    /**
     * Shared by all `pickItem` calls to choose among ads that are currently live.
     */
    private static Random random = new Random();

    /**
     加载广告。此接口可同步调用，仅访问本地缓存。

     @param adRequest e.g., ADRequest.make(this)
     @return ADPosition[]
     */
    public static ADPosition[] loadPositions(ADRequest adRequest) {
        // A null request gives null without touching the cache or the network.
        if (adRequest == null) {
            return null;
        }

        String cacheKey = adRequest.getCacheKey();
        // Without a cache key there is nothing to look up or save under, so this also returns null
        // and sends nothing.
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }

        // Reads the entry saved by `sendRequest`; the lookup key is the pair (`CACHE_KEY`, request
        // cache key).
        ADResponse adResponse = CacheManager.forKey(CACHE_KEY).withKey2(cacheKey).get(ADResponse.class);
        // On the first call for a key, this starts a background fetch and returns null, so the
        // caller must ask again later.
        if (adResponse == null) {
            // 暂无缓存，获取缓存即将在后台进行，请稍后重试。
            sendRequest(adRequest);
            return null;
        }

        // An entry saved from a response without a data section lands here, and a fresh request is
        // sent.
        if (adResponse.data == null) {
            // 数据异常，获取缓存即将在后台进行，请稍后重试。
            sendRequest(adRequest);
            return null;
        }

        // Keeps the lifetime between 1800 and 86400 seconds; any value outside that range becomes
        // 1800, so 60 and 100000 both become 1800. Only the in-memory copy is changed, not the
        // stored entry.
        if (adResponse.data.cacheexpire < 30 * 60 || adResponse.data.cacheexpire > 24 * 3600) {
            // 防止服务端传过来的数据不在合理值区间内（秒数）。
            adResponse.data.cacheexpire = 30 * 60; // 30分钟
        }

        // 确保只有在缓存过期时，才获取最新缓存。
        long now = System.currentTimeMillis() / 1000;
        // For example, a cache timestamp of 1,000,000 with a lifetime of 3600 gives a deadline of
        // 1,003,600 seconds.
        long deadline = adResponse.data.cacheTimestamp + adResponse.data.cacheexpire;
        // A clock earlier than the cache time also counts as stale. The refresh runs in the
        // background, and the old positions are still returned below.
        if (now < adResponse.data.cacheTimestamp || now > deadline) {
            sendRequest(adRequest);
        }

        // This can be null if the server sent data without a position list.
        return adResponse.data.adpositionidlist;
    }

    /**
     挑出一条广告。满足时间范围内随机挑出一条。

     @param adPositions loadPositions()的执行结果
     @param positionCode ADPosition中的adpositioncode属性值
     @return 选中的广告对象
     */
    public static ADItem pickItem(ADPosition[] adPositions, String positionCode) {
        // Takes the output of `loadPositions`, which is null until a cache exists; null input or
        // an empty code gives null.
        if (adPositions == null || TextUtils.isEmpty(positionCode)) {
            return null;
        }

        long now = System.currentTimeMillis() / 1000;

        ADPosition adPosition = null;
        // The first non-null position whose code matches is used, and any later duplicates are
        // ignored.
        for (ADPosition position : adPositions) {
            if (position != null) {
                if (positionCode.equals(position.adpositioncode)) {
                    adPosition = position;
                    break;
                }
            }
        }

        // An unknown code, or a matching position without an ad list, yields no ad.
        if (adPosition == null || adPosition.adlist == null) {
            return null;
        }

        List<ADItem> itemList = new ArrayList<>();
        for (ADItem item : adPosition.adlist) {
            if (item != null) {
                // Both bounds are inclusive and are compared to the current time in seconds, so
                // the item times must be Unix seconds.
                if (now >= item.ad_datetime_start && now <= item.ad_datetime_end) {
                    itemList.add(item);
                }
            }
        }

        if (itemList.size() > 0) {
            // This is a uniform choice; with two live items, `nextInt(2)` returns index 0 or 1.
            return itemList.get(random.nextInt(itemList.size()));
        }

        // If every ad falls outside its time window, nothing is shown.
        return null;
    }

    /**
     向服务端发送广告请求，结果保存至本地缓存。<br>
     若之前已有同样的请求正在运行中，那么本次请求不会被执行。

     @param adRequest e.g., ADRequest.make(this)
     */
    private static synchronized void sendRequest(final ADRequest adRequest) {
        // Because the method is static synchronized, the null checks and the check-then-put on
        // `runningKeys` run as one step, so two callers cannot both start a job for the same key.
        if (adRequest == null) {
            return;
        }

        final String cacheKey = adRequest.getCacheKey();
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }

        // A duplicate call while a job for this key is still pending is dropped, not queued.
        if (runningKeys.containsKey(cacheKey)) {
            Logger2.debug(TAG, "[sendADRequest] request is running: " + cacheKey);
            return;
        }

        // The value is unused; only the presence of the key matters.
        runningKeys.put(cacheKey, cacheKey);

        new Job("sendADRequest") {
            {
                setChannel("ADRequestJob");
            }

            @Override
            protected State execute() {
                try {
                    OkHttpClient okHttpClient = HttpClientFactory.create();
                    // The whole request object becomes the JSON body, including `args`, which
                    // holds the key provider when `ADRequest.make(CacheKeyProvider)` was used.
                    String bodyString = JsonUtils.toJson(adRequest);
                    String urlString = ADConfig.adUrl.get();

                    Logger2.debug(TAG, "sendADRequest, url=" + urlString + ", " + bodyString);

                    Request.Builder builder = new Request.Builder();
                    // The request is sent as a POST with content type text/json in UTF-8 to the
                    // configured ad URL.
                    Request request = builder.url(urlString)
                            .post(RequestBody.create(MediaType.parse("text/json; charset=utf-8"), bodyString))
                            .build();

                    Response response = okHttpClient.newCall(request).execute();

                    if (response == null) {
                        Logger2.error(TAG, "sendADRequest, response=null");
                        return State.failed();
                    }

                    // The HTTP status code is only logged, so any body that parses as an
                    // `ADResponse` gets cached.
                    String responseBody = response.body().string();
                    Logger2.debug(TAG, "sendADRequest, responseCode=" + response.code() + " --> " + responseBody);
                    ADResponse adResponse = JsonUtils.fromJson(responseBody, ADResponse.class);
                    if (adResponse == null) {
                        Logger2.error(TAG, "sendADRequest, json fail! adResponse=null");
                    } else {
                        // Stores the request together with its response, so the cache entry
                        // carries both.
                        adResponse.request = adRequest;
                        if (adResponse.data != null) {
                            // The receipt time in seconds is the base for `loadPositions`'
                            // deadline. A response without data is still saved, and
                            // `loadPositions` will then request again.
                            adResponse.data.cacheTimestamp = System.currentTimeMillis() / 1000;
                        }
                        // 缓存仅仅保存3天
                        CacheManager.forKey(CACHE_KEY).withKey2(cacheKey).withExpirationTime(72 * 3600 * 1000L).save(adResponse);
                        Logger2.debug(TAG, "sendADRequest, adResponse added to cache!");
                    }

                    // A parse failure still ends as success; only the cache is left unchanged.
                    return State.successful();
                } catch (Exception e) {
                    Logger2.error(TAG, e.getMessage(), e);
                    // Exceptions are logged and rethrown wrapped, which leaves failure handling to
                    // `Job`.
                    throw new RuntimeException(e);
                }
            }
        }.withListener(new JobResultHandler() {
            @Override
            public void dispatch(Job job) {
                super.dispatch(job);

                // Clearing the key after dispatch lets the next stale or missing read send a new
                // request.
                runningKeys.remove(cacheKey);
            }
        }).start();
    }
}
