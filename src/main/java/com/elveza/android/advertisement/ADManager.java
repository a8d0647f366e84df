/*
 * Serves ad positions from a local cache and refreshes them from the ad server behind the caller's
 * back. getCachedPositions reads the cached response for a request's cache key and calls
 * sendRequest when there is no entry, no data, or the entry is stale, yet still returns any stale
 * list it has. pickRandomItem then chooses one currently active item for a position code.
 * sendRequest lets one request per cache key run at a time: the key stays in runningRequests from
 * before the job starts until its success or failure callback. A fetched response is stamped,
 * cached for three days and announced by a local broadcast that names the key.
 */
package com.elveza.android.advertisement;

import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.ADPosition;
import com.elveza.android.advertisement.bean.net.ADRequest;
import com.elveza.android.advertisement.bean.net.ADResponse;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.android.util.GsonUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.config.ADConfig;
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

public class ADManager {
    /**
     * Name of the store all ad responses share; each request's own cache key selects an entry
     * inside it.
     */
    private static final String adCacheKey = ADConfig.adCacheKey.get();//cacheKey
    private static Random random = new Random();
    /**
     * Hashtable's own locking covers the removal in the job callback, which runs outside the
     * synchronized sendRequest.
     */
    private static final Hashtable<String, String> runningRequests = new Hashtable<String, String>();

    /**
     * 获取缓存的广告内容
     *
     * @param request 广告请求封装
     * @return try to get the ad container. null is all no-position!
     */
    public static ADPosition[] getCachedPositions(ADRequest request) {
        if (request == null) {
            return null;
        }
        String cacheKey = request.getCacheKey();
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        ADResponse response = CacheManager.forKey(adCacheKey).withKey2(cacheKey).get(ADResponse.class);
		/*
		 * 刷新广告数据
		 */
        if (response == null) {
            sendRequest(request);
            return null;//为了不让空引用
        }
        ADResponse.Data responseData = response.data;
        if (responseData == null) {
            sendRequest(request);
            return null;//为了不让空引用
        } else {//数据有效,则判断是否需要重新获取广告数据
            // Bounds are in seconds, 1800 to 86400; any other value, including 0 from a missing
            // field, becomes 1800, so 90000 becomes 1800. Only this loaded object changes, and the
            // stored entry is not rewritten.
            if (responseData.cacheexpire < 1800 || responseData.cacheexpire > 86400l) {
                responseData.cacheexpire = 1800;
            }
            long now = System.currentTimeMillis() / 1000;
            // Example: cacheTimestamp 1000 and cacheexpire 1800 give 2800, so a refresh starts
            // once now exceeds 2800.
            long expire = responseData.cacheTimestamp + responseData.cacheexpire;
			/*
			 * 当前时间早于缓存时间或缓存已过期时重新请求
			 */
            if (now < responseData.cacheTimestamp || now > expire) {
                sendRequest(request);
            }
            // May be null when the server sent data without a position list.
            return responseData.adpositionidlist;
        }
    }

    /**
     * 从广告结构中随机拿到一个广告
     *
     * @param allPos       所有广告位的集合
     * @param stockPageKey 页面标识
     * @return 可以返回null!或者返回一个有效的
     */
    public static ADItem pickRandomItem(ADPosition[] allPos, String stockPageKey) {
        if (allPos == null || TextUtils.isEmpty(stockPageKey)) {
            return null;
        }
        final long now = System.currentTimeMillis() / 1000;
        ADPosition pos = null;
        for (ADPosition re : allPos) {
            // Null entries are skipped and the first position with a matching code wins.
            if (re != null && stockPageKey.equals(re.adpositioncode)) {
                pos = re;
                break;
            }
        }
        if (pos != null && pos.adlist != null) {
            //把符合条件的拿出来,再随机一个
            List<ADItem> selected = new ArrayList<ADItem>();
            // A start or end of 0 leaves that side open; both ends are inclusive Unix seconds, so
            // start 0, end 2000 and now 1500 is active, while an end before its start never
            // matches.
            for (ADItem item : pos.adlist) {
                //判断在中间部分
                if (item != null
                        && (item.ad_datetime_start == 0 || now >= item.ad_datetime_start)
                        && (item.ad_datetime_end == 0 || now <= item.ad_datetime_end)) {
                    selected.add(item);
                }
            }
            if (selected.size() > 0) {
                // Uniform choice from the shared Random, so repeated calls may return different
                // items.
                return selected.get(random.nextInt(selected.size()));
            }
        }
        return null;
    }



    /**
     * 发起异步请求
     *
     * @param request 封装请求
     */
    private synchronized static void sendRequest(final ADRequest request) {
        if (request == null) {
            return;
        }
        final String cacheKey = request.getCacheKey();
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }
        // The method is synchronized so this check and the put happen together for all callers.
        if (runningRequests.containsKey(cacheKey)) {
            Logger2.debug("ADManager", "[sendADRequest] request is running: " + cacheKey);
            return;
        } else {
            runningRequests.put(cacheKey, cacheKey);
        }
        // Used for both success and failure, so the key is released either way and a later call
        // can request again.
        JobCallback finished = new JobCallback() {
            @Override
            public void run(Job job) {
                runningRequests.remove(cacheKey);
            }
        };
        new Job("sendADRequest") {
            {
                setTag("ADRequestJob");
            }

            @Override
            protected State execute() {
                try {
                    OkHttpClient client = HttpClientFactory.create();
                    String json = GsonUtil.toJson(request);
                    String url = ADConfig.adUrl.get() + "/infoService";
                    Logger2.debug("ADManager", "sendADRequest, url=" + url + ", " + json);
                    RequestBody body = RequestBody.create(MediaType.parse("text/json; charset=utf-8"), json);
                    Request httpRequest = new Request.Builder()
                            .url(url)
                            .post(body)
                            .build();
                    // The blocking HTTP call is made here, inside the job's execute.
                    Response response = client.newCall(httpRequest).execute();
                    if (response == null) {
                        Logger2.error("ADManager", "sendADRequest, response=null");
                    } else {
                        // string() reads the whole body and closes it; the status code is only
                        // logged, and any body that parses as ADResponse is cached.
                        String body1 = response.body().string();
                        Logger2.debug("ADManager", "sendADRequest, responseCode=" + response.code() + " --> " + body1);
                        ADResponse adResponse = GsonUtil.fromJson(body1, ADResponse.class);
                        // On a parse failure nothing is cached but the job still returns
                        // successful, and the next getCachedPositions call finds no entry and
                        // requests again.
                        if (adResponse == null) {
                            Logger2.error("ADManager", "sendADRequest, json fail! adResponse=null");
                        } else {
                            adResponse.request = request;
                            if (adResponse.data != null) {
                                // Stamped on receipt in seconds, the unit getCachedPositions
                                // compares against; with null data the entry is cached unstamped
                                // and each later read requests again.
                                adResponse.data.cacheTimestamp = System.currentTimeMillis() / 1000;//记录时间
                            }
                            // 3 * 24 * 3600 * 1000 is 259,200,000 ms, three days, which still fits
                            // in an int.
                            CacheManager.forKey(adCacheKey).withKey2(cacheKey).withExpirationTime(3 * 24 * 3600 * 1000).save(adResponse);
                            Logger2.debug("ADManager", "sendADRequest, adResponse added to cache!");

                            //发出一个广播
                            Intent broadcast = new Intent(String.format("%s%s", "ACTION_WHEN_AD_GET_FROM_NET|", cacheKey));
                            // The action is the fixed prefix followed by the cache key, so a
                            // receiver can listen for one key's refresh.
                            LocalBroadcastUtil.sendBroadcastWithoutContext(broadcast);
                        }
                        return State.successful();
                    }
                } catch (Exception e) {
                    Logger2.exception("ADManager", e.getMessage(), e);
                    throw new RuntimeException(e);
                }
                // Reached only when execute returned a null response.
                return State.failed();
            }
        }.onSuccess(finished).onFailure(finished).start();
    }
}
