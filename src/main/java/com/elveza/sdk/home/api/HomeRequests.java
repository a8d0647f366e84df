/*
 * Builds and enqueues each home-module request against one shared HomeApi proxy. Most methods read
 * a host from a config holder, turn it into a full URL with buildUrl, assemble the query or form
 * map, then enqueue the call and return it so the caller can cancel it. fetchPage and downloadPage
 * use the URL exactly as passed. Results reach the caller only through the Callback, because
 * enqueue runs the request asynchronously.
 */
package com.elveza.sdk.home.api;

import android.text.TextUtils;

import com.elveza.android.util.ChannelInfo;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DeviceUtil;
import com.elveza.config.ADConfig;
import com.elveza.config.HomeConfig;
import com.elveza.config.MeConfig;
import com.elveza.config.PushConfig;
import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.sdk.home.bean.FlowRequestBody;
import com.elveza.sdk.home.bean.me.SignedReply;
import com.elveza.sdk.home.bean.old.MarketAdRequest;
import com.elveza.sdk.home.bean.old.MarketAdResponse;
import com.elveza.sdk.home.bean.old.ServiceMessageReply;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

public class HomeRequests {

    /**
     * Created once when the class loads, from the shared client factory, and reused by every
     * request below.
     */
    private static final HomeApi api = HttpClientFactory.Holder.INSTANCE
            .create(HomeApi.class);

    public static Call<String> fetchPage(String url, Callback<String> cb) {
        Call<String> request = api.getPage(url);
        request.enqueue(cb);
        return request;
    }

    /**
     * Retrofit rejects a null value in a query map, so uid, appType, pi and nextToken must be
     * non-null; page and pageSize are boxed as integers.
     */
    public static Call<ServiceMessageReply> fetchServiceMessages(String uid, String appType, String pi, int page, int pageSize, String nextToken, Callback<ServiceMessageReply> cb) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("appType", appType);
        map.put("clientVersion", pi);
        map.put("pageNo", page);
        map.put("pageSize", pageSize);
        map.put("nexttoken", nextToken);
        // The endpoint is read from config on every call, so a config change applies to the next
        // request.
        Call<ServiceMessageReply> request = api.getServiceMessages(buildUrl(PushConfig.serviceMessagePoint.get(), true), map);
        request.enqueue(cb);
        return request;
    }

    /**
     * Sends the caller's tokens together with the platform, device type, device model and the
     * app's unique id as form fields.
     */
    public static Call<SignedReply> signIn(String productType, String pi, String ct, String ut, String version, Callback<SignedReply> cb) {

        Map<String, Object> map = new HashMap<>();
        map.put("pi", pi);
        map.put("ct", ct);
        map.put("ut", ut);
        map.put("Sys", "android");
        map.put("ProductType", productType);
        map.put("Version", version);
        map.put("DeviceType", DeviceUtil.getDeviceType());
        map.put("DeviceModel", DeviceUtil.getDeviceModel());
        map.put("UniqueID", ChannelInfo.getUniqueId(AppContext.getContext()));

        Call<SignedReply> request = api.signIn(buildUrl(MeConfig.signedServer.get(), true), map);
        request.enqueue(cb);
        return request;
    }

    /**
     * Builds the same map as signIn and differs only in the endpoint path it posts to.
     */
    public static Call<SignedReply> getSignInfo(String productType, String pi, String ct, String ut, String version, Callback<SignedReply> cb) {
        Map<String, Object> map = new HashMap<>();
        map.put("pi", pi);
        map.put("ct", ct);
        map.put("ut", ut);
        map.put("Sys", "android");
        map.put("ProductType", productType);
        map.put("Version", version);
        map.put("DeviceType", DeviceUtil.getDeviceType());
        map.put("DeviceModel", DeviceUtil.getDeviceModel());
        map.put("UniqueID", ChannelInfo.getUniqueId(AppContext.getContext()));

        Call<SignedReply> request = api.getSignInfo(buildUrl(MeConfig.signedServer.get(), true), map);
        request.enqueue(cb);
        return request;
    }

    /**
     * The params map is passed through untouched, and its values are expected to be already
     * encoded.
     */
    public static Call<String> fetchCdn(Map<String, Object> params, Callback<String> cb) {
        Call<String> request = api.queryInfo(buildUrl(HomeConfig.cdnEndPoint.get(), true), params);
        request.enqueue(cb);
        return request;
    }

    /**
     * The flow server (HomeConfig.flowEndpoint) answers each FlowRequestBody by its method.
     */
    public static Call<String> postFlowRequest(FlowRequestBody body, Callback<String> cb) {
        Call<String> request = api.postInfoService(buildUrl(HomeConfig.flowEndpoint.get(), true), body);
        request.enqueue(cb);
        return request;
    }

    public static Call<MarketAdResponse> fetchMarketAd(MarketAdRequest body, Callback<MarketAdResponse> cb) {
        Call<MarketAdResponse> request = api.postMarketAd(buildUrl(ADConfig.adUrl.get(), true), body);
        request.enqueue(cb);
        return request;
    }

    /**
     * The URL is used as given with no scheme added, and the body is streamed to the callback.
     */
    public static Call<ResponseBody> downloadPage(String url, Callback<ResponseBody> cb) {
        Call<ResponseBody> request = api.downloadStream(url);
        request.enqueue(cb);
        return request;
    }

    private static String buildUrl(String path, boolean ssl) {
        if (TextUtils.isEmpty(path)) return path;
        if (path.startsWith("http")) return path;
        return ((ssl) ? "https://" : "http://") + path;
    }

    private static class Endpoint {
        String name;
        String value;
    }


}
