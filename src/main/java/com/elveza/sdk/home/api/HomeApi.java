/*
 * Declares the Retrofit endpoints for the home feed, service messages, sign-in and ads, plus
 * static shortcuts that forward to HomeRequests. Each endpoint takes its host as an encoded
 * {address} path segment, so the scheme and slashes the caller passes reach the URL unescaped.
 * HomeRequests builds those addresses from config values, enqueues the call and returns it, and
 * the result arrives through the given Callback.
 */
package com.elveza.sdk.home.api;

import com.elveza.sdk.home.bean.FlowRequestBody;
import com.elveza.sdk.home.bean.me.SignedReply;
import com.elveza.sdk.home.bean.old.MarketAdRequest;
import com.elveza.sdk.home.bean.old.MarketAdResponse;
import com.elveza.sdk.home.bean.old.ServiceMessageReply;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;

/**
 * 用于网络请求
 */
public interface HomeApi {

    /**
     * The whole URL is passed as address; when Retrofit resolves it, an absolute URL replaces the
     * client's base URL.
     */
    @GET("{address}")
    Call<String> getPage(@Path(value = "address", encoded = true) String url);

    /**
     * The body is serialized by whatever converter the shared client was built with; the header
     * fixes the content type as JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("{address}/infoService")
    Call<String> postInfoService(@Path(value = "address", encoded = true) String address,
                          @Body FlowRequestBody requestBody);

    @GET("{address}/messagecenter/servicemessagelist")
    Call<ServiceMessageReply> getServiceMessages(@Path(value = "address", encoded = true) String address,
                                              @QueryMap Map<String, Object> params);

    @GET("{address}")
    @Streaming
    Call<ResponseBody> downloadStream(@Path(value = "address", encoded = true) String url);

    /**
     * Fields are sent form-encoded, and Retrofit rejects a null value in the field map.
     */
    @FormUrlEncoded
    @POST("{address}/integralSystem/Signing")
    Call<SignedReply> signIn(@Path(value = "address", encoded = true) String url, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{address}/integralSystem/GetSignInfo")
    Call<SignedReply> getSignInfo(@Path(value = "address", encoded = true) String url, @FieldMap Map<String, Object> params);

    /**
     * With encoded=true the query values go out exactly as given, so any value that needs
     * percent-encoding must already be encoded by the caller.
     */
    @GET("{address}/infoService")
    Call<String> queryInfo(@Path(value = "address", encoded = true) String url, @QueryMap(encoded = true) Map<String, Object> params);

    /**
     * The ad address (ADConfig.adUrl) is a whole URL; the request goes as JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("{address}")
    Call<MarketAdResponse> postMarketAd(@Path(value = "address", encoded = true) String url, @Body MarketAdRequest request);

    // The repository's entry points: each enqueues its request through HomeRequests and returns
    // the call, so it can be cancelled.
    static Call<String> getFlow(String url, Callback<String> cb) {
        return HomeRequests.fetchPage(url, cb);
    }

    static Call<String> postFlowRequest(FlowRequestBody body, Callback<String> cb) {
        return HomeRequests.postFlowRequest(body, cb);
    }

    static Call<MarketAdResponse> getMarketAd(MarketAdRequest body, Callback<MarketAdResponse> cb) {
        return HomeRequests.fetchMarketAd(body, cb);
    }

    /**
     * Forwards to the service-message list request, where pi is sent under the clientVersion key.
     */
    static Call<ServiceMessageReply> getFlowPage(String uid, String appType, String pi, int page, int pageSize, String nextToken, Callback<ServiceMessageReply> cb) {
        return HomeRequests.fetchServiceMessages(uid, appType, pi, page, pageSize, nextToken, cb);
    }

    /**
     * Forwards to the sign-in POST; getFlowExtra below reads the sign-in info using the same
     * arguments.
     */
    static Call<SignedReply> getFlowDetail(String productType, String pi, String ct, String ut, String version, Callback<SignedReply> cb) {
        return HomeRequests.signIn(productType, pi, ct, ut, version, cb);
    }

    static Call<SignedReply> getFlowExtra(String productType, String pi, String ct, String ut, String version, Callback<SignedReply> cb) {
        return HomeRequests.getSignInfo(productType, pi, ct, ut, version, cb);
    }

    static Call<String> postOldFlow(Map<String, Object> params, Callback<String> cb) {
        return HomeRequests.fetchCdn(params, cb);
    }
}
