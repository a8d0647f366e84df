/*
 * Runs the home feed's network calls and its local caching. Each fetch builds an EMRequest,
 * attaches the HomeApi call with a callback, and returns the handle at once. The callback later
 * posts a HomeEventBuilder on the default EventBus, carrying the request id as status, a
 * per-method result code and, on success, the data; failure paths never call markCancelled. Raw
 * feed JSON is cached once received, market ads are cached per flag and key and trimmed to the
 * newest three, and read item ids are kept in seven rotating daily cache slots.
 */
package com.elveza.sdk.home.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.RequestBuilder;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.GsonUtil;
import com.elveza.android.util.NativeDataUtil;
import com.elveza.android.util.ThreadUtil;
import com.elveza.android.util.Logger;
import com.elveza.home.config.HomeConfigManager;
import com.elveza.library.cache.db.CacheManager;
import com.elveza.library.cache.db.CacheObject;
import com.elveza.sdk.home.HomeEventBuilder;
import com.elveza.sdk.home.HomeFlowParser;
import com.elveza.sdk.home.api.HomeApi;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.FlowRequestBody;
import com.elveza.sdk.home.bean.FlowResult;
import com.elveza.sdk.home.bean.old.MarketAdRequest;
import com.elveza.sdk.home.bean.old.MarketAdResponse;
import com.elveza.sdk.home.parser.FlowDispatcher;
import com.elveza.threadpool.EMThreadFactory;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class HomeFlowRepository implements HomeFlowService {
    private static HomeFlowRepository instance;
    private static final String TAG = HomeFlowRepository.class.getSimpleName();

    /**
     * Lazily creates the single instance on first call and hands it out as the service interface.
     */
    public static HomeFlowService getInstance() {
        if (instance == null) {
            instance = new HomeFlowRepository();
        }
        return instance;
    }

    @Override
    public EMRequest fetchFlow(String infoCode) {
        EMRequest request = new EMRequest();
        // Each method passes a distinct result code, 601 here, so subscribers can tell which call
        // an event answers; the request id becomes the event's status.
        request.attach((Object) HomeApi.getFlow(infoCode, new HomeCallback(request.requestId, 601)));
        return request;
    }

    @Override
    public EMRequest fetchRecommendInfo(String nativeDatFirst, int nativeDataSecond, String unInterestedIds) {
        EMRequest request = new EMRequest();
        // An empty first native-data argument is replaced by the value NativeDataUtil reads from
        // the application context.
        FlowRequestBody requestBody = buildRequestBody(new FlowRequestBody.FetchRecommendArg(TextUtils.isEmpty(nativeDatFirst) ? NativeDataUtil.getNativeData(AppContext.getContext()) : nativeDatFirst, nativeDataSecond, unInterestedIds));
        requestBody.setMethod("advise.recommendInfo");
        request.attach((Object) HomeApi.postFlowRequest(requestBody, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String json = response.body();
                // Any response marks the event cancelled and attaches the parsed result, which is
                // null when parseFlowResult rejects the body. The raw body is cached as received
                // before the event is posted.
                RequestBuilder event = new HomeEventBuilder().setStatus(request.requestId).setResultCode(603).markCancelled();
                FlowResult result = HomeFlowParser.getInstance().parseFlowResult(json);
                event.setData(result);
                HomeFlowRepository.this.saveFlowCache(json);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                EventBus.getDefault().post(new HomeEventBuilder().setStatus(request.requestId).setResultCode(603));
            }
        }));
        return request;
    }

    @Override
    public EMRequest deleteRecommendInfo(String uniqueCode, BaseFlowItem item) {
        EMRequest request = new EMRequest();
        FlowRequestBody requestBody = buildRequestBody(FlowRequestBody.DeleteRecommendArg.make(uniqueCode, item));
        requestBody.setMethod("advise.deleteInfo");
        request.attach((Object) HomeApi.postFlowRequest(requestBody, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                RequestBuilder event = new HomeEventBuilder().setStatus(request.requestId).setResultCode(610);
                try {
                    // The event is marked cancelled only when the body parses and its code is 0. A
                    // missing code reads as -1, and a body that fails to parse leaves the event
                    // unmarked.
                    if (new JSONObject(response.body()).optInt("code", -1) == 0) {
                        event.markCancelled();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                EventBus.getDefault().post(new HomeEventBuilder().setStatus(request.requestId).setResultCode(610));
            }
        }));
        return request;
    }

    @Override
    public EMRequest fetchConceptIndustry() {
        EMRequest request = new EMRequest();
        FlowRequestBody requestBody = buildRequestBody(FlowRequestBody.ConceptIndustryArg.make(null));
        requestBody.setMethod("advise.conceptIndustry");
        request.attach((Object) HomeApi.postFlowRequest(requestBody, new HomeCallback(request.requestId, 611)));
        return request;
    }

    @Override
    public EMRequest reportColdBoot(String gubaUid, List<String> ydLabels) {
        EMRequest request = new EMRequest();
        FlowRequestBody requestBody = buildRequestBody(FlowRequestBody.ReportPortraitArg.make(gubaUid, ydLabels));
        requestBody.setMethod("advise.coldBoot");
        request.attach((Object) HomeApi.postFlowRequest(requestBody, new HomeCallback(request.requestId, 613)));
        return request;
    }

    /**
     * The only argument picks the path. With 0, a still-valid cache entry is returned, otherwise
     * the network is used. With 1, any cached entry is returned whether valid or not; with none, a
     * 609 event without data is posted and no request is made. Any other value skips the cache. A
     * response is returned only when served from cache, and null whenever a network request
     * starts.
     */
    @Override
    public MarketAdResponse fetchMarketAd(final MarketAdRequest body, final String flag, final int only) {
        Logger.log(TAG, "start fetch ad " + flag + " category : " + only);
        boolean cacheLook = only == 0;
        boolean forceRequest = only == 1;
        if (cacheLook || forceRequest) {
            MarketAdResponse response = CacheManager.forKey(MarketAdRequest.AD_CACHE_KEY).withKey2(flag).withKey3(body.cacheKey()).get(MarketAdResponse.class);
            if (response != null) {
                if (response.getData() != null) {
                    Logger.log(TAG, "cache valid time" + (response.getData().getCacheUntil() - System.currentTimeMillis()));
                }
                // && binds tighter than ||, so this reads (cacheLook and valid) or forceRequest;
                // cache hits are posted silently with flag as extra.
                if (cacheLook && response.isCacheValid() || forceRequest) {
                    EventBus.getDefault().post(new HomeEventBuilder().setResultCode(609).markCancelled().setData(response).setSilent(true).setExtra(flag));
                    return response;
                }
            } else if (forceRequest) {
                EventBus.getDefault().post(new HomeEventBuilder().setResultCode(609).setExtra(flag));
                return null;
            }
        }
        Logger.log(TAG, "cache invalid and request server ad");
        EMRequest request = new EMRequest();
        request.attach((Object) HomeApi.getMarketAd(body, new EMCallback<MarketAdResponse>() {
            @Override
            public void onSuccess(Call<MarketAdResponse> call, Response<MarketAdResponse> response) {
                MarketAdResponse adResponse = response.body();
                RequestBuilder event = new HomeEventBuilder().setStatus(request.requestId).setResultCode(609).setExtra(flag);
                if (adResponse != null) {
                    event = event.markCancelled().setData(adResponse);
                    if (adResponse.getData() != null) {
                        long cultureConfigTime;
                        // The home page flag takes its lifetime from HomeConfigManager; other
                        // flags use the server's cacheExpire times 1000, so 300 becomes 300000 ms
                        // added to the current time.
                        if ("app_homepage".equals(flag)) {
                            cultureConfigTime = (long) HomeConfigManager.getInstance().getHomeAdCacheTime();
                        } else {
                            cultureConfigTime = adResponse.getData().getCacheExpire() * 1000;
                        }
                        adResponse.getData().setCacheUntil(System.currentTimeMillis() + cultureConfigTime);
                        // The stored row expires after 259200000 ms, three days, apart from the
                        // cacheUntil stamp set above.
                        CacheManager.forKey(MarketAdRequest.AD_CACHE_KEY).withKey2(flag).withKey3(body.cacheKey()).withExpirationTime(259200000L).save(adResponse);
                        // Trimming starts on its own thread after the save.
                        HomeFlowRepository.this.trimAdCache(flag);
                    }
                }
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFail(Call<MarketAdResponse> call, Throwable throwable) {
                EventBus.getDefault().post(new HomeEventBuilder().setStatus(request.requestId).setResultCode(609).setExtra(flag));
            }
        }));
        return null;
    }

    // Keeps only the three newest cached ads of the category.
    private void trimAdCache(final String category) {
        // A new thread keeps the cache query, sort and deletes off the calling thread.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                // Reads at most 100 entries of the category, so entries beyond those are neither
                // sorted nor trimmed.
                List<CacheObject> list = CacheManager.forKey(MarketAdRequest.AD_CACHE_KEY).withKey2(category).withIgnoreNullKeys(true).queryList(100);
                if (list != null && list.size() > 3) {
                    Collections.sort(list, new Comparator<CacheObject>() {
                        @Override
                        public int compare(CacheObject lhs, CacheObject rhs) {
                            // Sorts newest first, and a null entry counts as timestamp 0 and goes
                            // last. Timestamps 10, 50, 30, 20, 40 become 50, 40, 30, 20, 10, and
                            // the loop below deletes 20 and 10.
                            long time = 0;
                            long rTime = lhs != null ? lhs.getTimestamp() : 0;
                            if (rhs != null) {
                                time = rhs.getTimestamp();
                            }
                            return time < rTime ? -1 : (time == rTime ? 0 : 1);
                        }
                    });
                    while (list.size() > 3) {
                        CacheObject obj = list.remove(list.size() - 1);
                        if (obj != null) {
                            Log.i(HomeFlowRepository.TAG, "remove ad cache : " + obj.getKey1() + "__" + obj.getKey2() + "__" + obj.getKey3());
                            CacheManager.forKey(obj.getKey1()).withKey2(obj.getKey2()).withKey3(obj.getKey3()).delete();
                        }
                    }
                }
            }
        });
    }

    public void saveFlowCache(String json) {
        CacheManager.forKey("home_flow_cache").withVersion(1).save(json);
    }

    @Override
    public void markItemRead(String uniqueKey) {
        if (!TextUtils.isEmpty(uniqueKey)) {
            // One cache entry per day of a seven-day cycle.
            long key = System.currentTimeMillis() / 86400000L % 7L;
            // Example: at 1,000,000,000,000 ms the day count is 11574, and 11574 mod 7 is 3, so
            // the id goes into slot 3. The set is read, extended and saved back with a seven-day
            // expiry of 604800000 ms.
            Set<String> indexes = CacheManager.forKey("home_read_item_ids").withKey2(key + "").get(new TypeToken<HashSet<String>>() {});
            if (indexes == null) {
                indexes = new HashSet();
            }
            indexes.add(uniqueKey);
            CacheManager.forKey("home_read_item_ids").withKey2(key + "").withExpirationTime(604800000L).save(indexes);
        }
    }

    @Override
    public Set<String> getReadItemIds() {
        // Queries up to seven slots, one per day value used by markItemRead, and unions their
        // sets; with no entries the result is an empty set.
        List<CacheObject> cacheObjects = CacheManager.forKey("home_read_item_ids").withIgnoreNullKeys(true).queryList(7);
        Set<String> ids = new HashSet();
        if (cacheObjects != null) {
            int size = cacheObjects.size();
            for (int i = 0; i < size; i++) {
                ids.addAll(cacheObjects.get(i).parseTo(new TypeToken<HashSet<String>>() {}));
            }
        }
        return ids;
    }

    @Override
    public EMRequest fetchFlowPage(String categoryId, String state, String ydSymbol, int isGubaHome, int forKeyBoard, String cacheKey) {
        EMRequest request = new EMRequest();
        // The page, detail and extra fetches differ only in their HomeApi call and their result
        // codes 605, 606 and 607.
        request.attach((Object) HomeApi.getFlowPage(categoryId, state, ydSymbol, isGubaHome, forKeyBoard, cacheKey, new HomeCallback(request.requestId, 605)));
        return request;
    }

    @Override
    public EMRequest fetchFlowDetail(String itemsId, String fillZero, String valueType, String keysSet, String index) {
        EMRequest request = new EMRequest();
        request.attach((Object) HomeApi.getFlowDetail(itemsId, fillZero, valueType, keysSet, index, new HomeCallback(request.requestId, 606)));
        return request;
    }

    @Override
    public EMRequest fetchFlowExtra(String itemsId, String itemType, String fillZero, String userId, String keysSet) {
        EMRequest request = new EMRequest();
        request.attach((Object) HomeApi.getFlowExtra(itemsId, itemType, fillZero, userId, keysSet, new HomeCallback(request.requestId, 607)));
        return request;
    }

    @Override
    public EMRequest fetchOldFlow() {
        EMRequest request = new EMRequest();
        // Unlike buildRequestBody, this body carries no args, timestamp or random code and sets an
        // empty reserve. It is serialized by Gson, URL-encoded and sent as the data form field.
        FlowRequestBody body = new FlowRequestBody();
        body.setMethod("appHome");
        body.setClientVersion(ThreadUtil.getClientVersion());
        body.setReserve("");
        Map<String, Object> params = new HashMap();
        params.put("data", URLEncoder.encode(GsonUtil.toJson(body)));
        request.attach((Object) HomeApi.postOldFlow(params, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String oldJson = response.body();
                // When FlowDispatcher accepts the body, it is cached under its own key and this
                // method posts nothing. Only a rejected body or a failed call posts the 608 event.
                if (FlowDispatcher.getInstance().parseResponse(oldJson, false)) {
                    CacheManager.forKey("home_old_flow_cache").withVersion(1).save(oldJson);
                } else {
                    EventBus.getDefault().post(new HomeEventBuilder().setStatus(request.requestId).setResultCode(608));
                }
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                EventBus.getDefault().post(new HomeEventBuilder().setStatus(request.requestId).setResultCode(608));
            }
        }));
        return request;
    }

    /**
     * Every request body gets the client version, the current time and a fresh random UUID;
     * callers set the method afterwards.
     */
    @NonNull
    private FlowRequestBody buildRequestBody(Object args) {
        FlowRequestBody requestBody = new FlowRequestBody();
        requestBody.setArgs(args);
        requestBody.setClientVersion(ThreadUtil.getClientVersion());
        requestBody.setTimestamp(System.currentTimeMillis());
        requestBody.setRandomCode(UUID.randomUUID().toString());
        return requestBody;
    }

    /**
     * Turns any HomeApi response into an EventBus post: the request id goes to status and
     * eventCode to result code. Data and markCancelled are added only for a non-null body. Every
     * use in this class passes no extra, so extra stays null.
     */
    private class HomeCallback<T> extends EMCallback<T> {
        private int eventCode;
        private Object extra;
        private int tag;

        public HomeCallback(int tag, int eventCode) {
            this(tag, eventCode, null);
        }

        public HomeCallback(int tag, int eventCode, Object extra) {
            this.tag = tag;
            this.eventCode = eventCode;
            this.extra = extra;
        }

        @Override
        public void onSuccess(Call<T> call, Response<T> response) {
            T responseObj = response.body();
            RequestBuilder event = new HomeEventBuilder().setStatus(this.tag).setResultCode(this.eventCode).setExtra(this.extra);
            if (responseObj != null) {
                event = event.markCancelled().setData(responseObj);
            }
            EventBus.getDefault().post(event);
        }

        @Override
        public void onFail(Call<T> call, Throwable throwable) {
            EventBus.getDefault().post(new HomeEventBuilder().setStatus(this.tag).setResultCode(this.eventCode).setExtra(this.extra));
        }
    }
}
