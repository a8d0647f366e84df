/*
 * Implements FlowRepository by starting HomeRequests calls and reporting their outcome as
 * HomeEvent posts on the default EventBus, rather than returning data. Each fetch creates a
 * RequestHandle, binds the returned call to it and gives the handle's requestId to the callback.
 * The callback puts that id in the event's error code, next to a flow code in its result code, so
 * subscribers can tie an event to a handle. fetchHomeFlow differs: on success it hands the body to
 * FlowDispatcher and caches it, posting an event only on failure. Read-item ids live in
 * CacheManager in seven weekday buckets, written by markRead and merged by getReadIds.
 */
package com.elveza.sdk.home.flow;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.util.AppUtil;
import com.elveza.android.util.JsonUtils;
import com.elveza.connect.EMCallback;
import com.elveza.connect.RequestHandle;
import com.elveza.connect.RequestOptions;
import com.elveza.library.cache.db.CacheManager;
import com.elveza.library.cache.db.CacheObject;
import com.elveza.sdk.home.HomeEvent;
import com.elveza.sdk.home.api.HomeRequests;
import com.elveza.sdk.home.bean.FlowRequestBody;
import com.elveza.sdk.home.bean.me.SignedReply;
import com.elveza.sdk.home.bean.old.ServiceMessageReply;
import com.elveza.sdk.home.config.FlowDispatcher;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

public class FlowRepositoryImpl implements FlowRepository {

    public static final String FLOW_CACHE_KEY = "home_flow_cache";
    public static final String OLD_FLOW_CACHE_KEY = "home_old_flow_cache";
    public static final int CACHE_LIMIT = 1;
    /**
     * 604,800,000 ms = 7 × 86,400,000, which is one week.
     */
    public static final long CACHE_EXPIRE_MS = 604800000L;
    public static final String OLD_FLOW_KEY = "home_old_flow";
    //read item ids.
    private static final String READ_IDS_KEY = "home_read_item_ids";
    /**
     * Entries per weekday bucket; getReadIds asks for this number times seven.
     */
    private static final int READ_IDS_LIMIT = 1;

    private static FlowRepositoryImpl instance;

    /**
     * Created lazily on the first call, and the same instance is returned afterwards.
     */
    public static FlowRepository getInstance() {
        if (instance == null) {
            instance = new FlowRepositoryImpl();
        }
        return instance;
    }

    @Override
    public RequestHandle fetchFlow(String uri) {
        RequestHandle handle = new RequestHandle();
        EMCallback<String> callback = new ForwardCallback(handle.requestId, HomeEvent.HomeEventCode.FLOW_TYPE_601);
        Object call = HomeRequests.fetchPage(uri, callback);
        handle.bindTarget(call);
        return handle;
    }

    @Override
    public void markRead(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // one cache entry per day of the week
        long now = System.currentTimeMillis();
        // Days since the Unix epoch (UTC) modulo 7. At now = 1,000,000,000,000 ms that is 11574
        // days, and 11574 % 7 = 3, so the key is "3".
        String rollingKey = "" + now / (1000 * 60 * 60 * 24) % 7;
        Set<String> rollingSet = CacheManager.forKey(READ_IDS_KEY)
                .withKey2(rollingKey)
                .get(new TypeToken<HashSet<String>>() {
                });
        // When this bucket has no stored set, a new empty one is started.
        if (rollingSet == null) {
            rollingSet = new HashSet<>();
        }
        rollingSet.add(key);
        // The whole set for this bucket is rewritten, and it expires when this weekday begins again
        // next week.
        CacheManager.forKey(READ_IDS_KEY).withKey2(rollingKey).withExpirationTime(CACHE_EXPIRE_MS - now % (1000 * 60 * 60 * 24)).save(rollingSet);
    }

    @Override
    public Set<String> getReadIds() {
        // At most seven entries, one for each bucket whatever its key2. The ids from every bucket
        // are merged into one set.
        List<CacheObject> cacheObjects = CacheManager.forKey(READ_IDS_KEY)
                .withIgnoreNullKeys(true)
                .queryList(READ_IDS_LIMIT * 7);
        // A null query result gives an empty set, not null.
        Set<String> whole = new HashSet<>();
        if (cacheObjects != null) {
            for (int i = 0, len = cacheObjects.size(); i < len; i++) {
                Set<String> part = cacheObjects.get(i)
                        .parseTo(new TypeToken<HashSet<String>>() {
                        });
                whole.addAll(part);
            }
        }
        return whole;
    }

    @Override
    public RequestHandle fetchList(String uid, String deviceId, String versionName, int pi, int ps, String type) {
        RequestHandle handle = new RequestHandle();
        // Service-message replies are posted with flow code 605.
        EMCallback<ServiceMessageReply> callback = new ForwardCallback<>(handle.requestId, HomeEvent.HomeEventCode.FLOW_TYPE_605);
        Object call = HomeRequests.fetchServiceMessages(uid, deviceId, versionName, pi, ps, type, callback);
        handle.bindTarget(call);
        return handle;
    }

    @Override
    public RequestHandle fetchDetail(String promptName, String venusToken, String uid, String pageType, String pageId) {
        RequestHandle handle = new RequestHandle();
        // Starts HomeRequests.signIn, and the reply is posted with flow code 606.
        EMCallback<SignedReply> callback = new ForwardCallback<>(handle.requestId, HomeEvent.HomeEventCode.FLOW_TYPE_606);
        Object call = HomeRequests.signIn(promptName, venusToken, uid, pageType, pageId, callback);
        handle.bindTarget(call);
        return handle;
    }

    @Override
    public RequestHandle fetchExtra(String promptName, String venusToken, String uid, String pageType, String pageId) {
        RequestHandle handle = new RequestHandle();
        // Starts HomeRequests.getSignInfo, and the reply is posted with flow code 607.
        EMCallback<SignedReply> callback = new ForwardCallback<>(handle.requestId, HomeEvent.HomeEventCode.FLOW_TYPE_607);
        Object call = HomeRequests.getSignInfo(promptName, venusToken, uid, pageType, pageId, callback);
        handle.bindTarget(call);
        return handle;
    }

    @Override
    public RequestHandle fetchHomeFlow() {
        // Declared final because the anonymous callback below reads handle.requestId.
        final RequestHandle handle = new RequestHandle();

        FlowRequestBody body = new FlowRequestBody();
        body.setMethod("appHome");
        body.setClientVersion(AppUtil.getVersionName());
        body.setReserve("");

        Map<String, Object> params = new HashMap<>();
        // The body goes out as URL-encoded JSON in a single data parameter; the one-argument
        // URLEncoder.encode uses the platform default charset.
        params.put("data", URLEncoder.encode(JsonUtils.toJson(body)));

        EMCallback<String> callback = new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> request, Response<String> response) {
                String data = response.body();
                // Only a body that FlowDispatcher reports as parsed is cached, so a failed parse
                // leaves the cache untouched. No event is posted on this path.
                boolean result = FlowDispatcher.getInstance().parseResponse(data, false);
                if (result) {
                    // save replaces the earlier entry of this key, so CACHE_LIMIT (one) is kept.
                    CacheManager.forKey(OLD_FLOW_CACHE_KEY)
                            .save((Object) data);
                }
            }

            @Override
            public void onError(Call<String> request, Throwable t) {
                // Failures post the request id with flow code 608 and no data.
                EventBus.getDefault().post(
                        new HomeEvent()
                                .setErrorCode(handle.requestId)
                                .setResultCode(HomeEvent.HomeEventCode.FLOW_TYPE_608));
            }
        };

        Object call = HomeRequests.fetchCdn(params, callback);
        handle.bindTarget(call);
        return handle;
    }

    /**
     * 构造 请求
     */
    @NonNull
    private FlowRequestBody buildRequest(Object args) {
        // Each body gets the current time and a fresh random UUID as its random code.
        FlowRequestBody body = new FlowRequestBody();
        body.setArgs(args);
        body.setClientVersion(AppUtil.getVersionName());
        body.setTimestamp(System.currentTimeMillis());
        body.setRandomCode(UUID.randomUUID().toString());
        return body;
    }

    /**
     * Turns any reply into one HomeEvent post. resultCode holds the request id and is placed in
     * the event's error code, while flowType goes into its result code.
     */
    private class ForwardCallback<T> extends EMCallback<T> {
        private int resultCode;
        private int flowType;

        public ForwardCallback(int resultCode, int flowType) {
            this.resultCode = resultCode;
            this.flowType = flowType;
        }

        @Override
        public void onSuccess(Call<T> request, Response<T> response) {
            T data = response.body();
            RequestOptions event = new HomeEvent().setErrorCode(resultCode).setResultCode(flowType);
            // A null body yields the same event as onError: not silent and without data. Only a
            // non-null body is marked silent and attached.
            if (data != null) {
                event = event.setSilent().setData(data);
            }
            EventBus.getDefault().post(event);
        }

        @Override
        public void onError(Call<T> request, Throwable t) {
            EventBus.getDefault().post(new HomeEvent().setErrorCode(resultCode).setResultCode(flowType));
        }
    }
}
