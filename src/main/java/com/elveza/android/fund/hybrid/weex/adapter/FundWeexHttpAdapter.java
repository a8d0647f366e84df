/*
 * Sends Weex network requests either through OkHttp, using the shared FundRetrofit client, or
 * through Weex's DefaultWXHttpAdapter, and reports results through the Weex OnHttpListener.
 * sendRequest picks the path from the URL and the method: font URLs and unmatched requests use the
 * default adapter, GET and POST each get a plain OkHttp call, and JavaScript URLs with any other
 * method go through sendCachedRequest. The cached path serves a stored bundle first, then
 * revalidates it with If-Modified-Since and saves fresh JavaScript bodies via FundWeexCacheUtil.
 * OkHttp calls are enqueued, so their results reach the listener from OkHttp callback threads,
 * while the offline and cache-hit results are delivered synchronously on the caller's thread.
 */
package com.elveza.android.fund.hybrid.weex.adapter;

import android.text.TextUtils;

import com.elveza.android.fund.hybrid.weex.util.FundWeexCacheEntity;
import com.elveza.android.fund.hybrid.weex.util.FundWeexCacheUtil;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.taobao.weex.adapter.DefaultWXHttpAdapter;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Weex Http适配器
 */
public class FundWeexHttpAdapter implements IWXHttpAdapter {

    /**
     * When false, sendCachedRequest skips the stored-bundle lookup, so no cached data is delivered
     * and no If-Modified-Since header is sent; fresh JavaScript responses are still saved to the
     * cache.
     */
    private boolean cacheEnabled = true;

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    private static final int ONE_YEAR_SECONDS = (int) (60L * 60 * 24 * 365);
    /**
     * Reported as both errorCode and statusCode when the network is down or an OkHttp call fails,
     * so listeners can tell these cases from real HTTP status codes.
     */
    public static final int ERROR_CODE = -100;
    private static final String HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    private DefaultWXHttpAdapter defaultAdapter = new DefaultWXHttpAdapter();

    /**
     * Calls onHttpStart before dispatching, and the order of checks matters: a .ttf URL goes to
     * the default adapter even for GET, and a .js URL reaches the caching path only when the
     * method is neither GET nor POST (equalsIgnoreCase is false for a null method, so null
     * counts). For example, a GET of app.js takes sendGetRequest and is never cached.
     */
    @Override
    public void sendRequest(WXRequest request, OnHttpListener listener) {
        if (listener != null) {
            listener.onHttpStart();
        }
        if (isTtfUrl(request.url)) {
            defaultAdapter.sendRequest(request, listener);
        } else if (METHOD_GET.equalsIgnoreCase(request.method)) {
            sendGetRequest(request, listener);
        } else if (METHOD_POST.equalsIgnoreCase(request.method)) {
            sendPostRequest(request, listener);
        } else if (isJsUrl(request.url)) {
            sendCachedRequest(request, listener);
        } else {
            defaultAdapter.sendRequest(request, listener);
        }
    }

    /**
     * Without a network it finishes at once with ERROR_CODE and sends no request, even when a
     * cached copy exists. Otherwise a cache hit is delivered immediately as a 200 with the stored
     * headers and data, and the network call below still runs to revalidate it.
     */
    private void sendCachedRequest(final WXRequest request, final IWXHttpAdapter.OnHttpListener listener) {
        if (!CommonUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            if (listener != null) {
                WXResponse wxResponse = new WXResponse();
                wxResponse.errorCode = String.valueOf(ERROR_CODE);
                wxResponse.statusCode = String.valueOf(ERROR_CODE);
                listener.onHttpFinish(wxResponse);
            }
            return;
        }
        boolean isCacheHit = false;
        String lastModified = "";
        if (cacheEnabled) {
            FundWeexCacheEntity entity = FundWeexCacheUtil.loadEntity(request.url);
            if (entity != null) {
                WXResponse wxResponse = new WXResponse();
                wxResponse.statusCode = String.valueOf(HttpURLConnection.HTTP_OK);
                listener.onHeadersReceived(Integer.parseInt(wxResponse.statusCode), entity.getHeaders());
                wxResponse.originalData = entity.getData();
                listener.onHttpFinish(wxResponse);
                isCacheHit = true;
                lastModified = entity.getLastModified();
            }
        }
        final Request.Builder builder = new Request.Builder().url(request.url);
        // The stored Last-Modified value is sent back so the server can answer 304 when the bundle
        // has not changed; on a cache miss it stays empty and no header is added.
        if (!TextUtils.isEmpty(lastModified)) {
            builder.header(HEADER_IF_MODIFIED_SINCE, lastModified);
        }
        final Request httpRequest = builder.build();
        // isCacheHit is reassigned above, so a final copy is needed for the anonymous Callback; it
        // decides whether the network result reaches the listener.
        final boolean finalIsCacheHit = isCacheHit;
        FundRetrofit.getClient().newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 被标记为忽略的请求不回调
                if ("com.elveza.fund.ignoreresponse".equals(e.getMessage())) {
                    return;
                }
                if (listener != null) {
                    WXResponse wxResponse = new WXResponse();
                    wxResponse.errorCode = String.valueOf(ERROR_CODE);
                    wxResponse.statusCode = String.valueOf(ERROR_CODE);
                    wxResponse.errorMsg = e.getMessage();
                    // After a cache hit the listener has already finished, so a failed
                    // revalidation stays silent and the cached bundle stands.
                    if (!finalIsCacheHit) {
                        listener.onHttpFinish(wxResponse);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (listener != null) {
                    int statusCode = response.code();
                    String contentType = response.header(HEADER_CONTENT_TYPE);
                    WXResponse wxResponse = new WXResponse();
                    wxResponse.statusCode = String.valueOf(statusCode);
                    Map<String, List<String>> headers = response.headers().toMultimap();
                    // The body is read before the 304 check, so it is consumed on every path; a
                    // missing body becomes an empty array.
                    byte[] bytes = response.body() != null ? response.body().bytes() : "".getBytes();
                    // A 304 answers the If-Modified-Since sent after a cache hit, whose data the
                    // listener already has, so nothing is reported and nothing is rewritten.
                    if (isNotModified(statusCode)) {
                        return;
                    }
                    // Only a 200 whose Content-Type contains "javascript" counts as bundle data.
                    // For example, a 200 with text/html goes to the else branch, with errorCode
                    // "200" and the body text as errorMsg.
                    if (isJavascriptResponse(statusCode, contentType)) {
                        wxResponse.originalData = bytes;
                    } else {
                        wxResponse.errorCode = String.valueOf(response.code());
                        // 响应体已读取，直接使用已读到的数据
                        wxResponse.errorMsg = new String(bytes);
                    }
                    // After a cache hit the listener has already finished, so a changed bundle is
                    // not delivered again; it only replaces the cache for the next load.
                    if (!finalIsCacheHit) {
                        listener.onHeadersReceived(statusCode, headers);
                        listener.onHttpFinish(wxResponse);
                    }
                    // Saving sits inside the listener check, so a call with a null listener stores
                    // nothing.
                    if (isJavascriptResponse(statusCode, contentType)) {
                        FundWeexCacheUtil.saveEntity(request.url, bytes, headers);
                    }
                }
            }
        });
    }

    /**
     * Sends a plain GET with only the URL. Headers are reported before the body; 2xx bodies go to
     * originalData as bytes, and for any other status the body text goes to errorMsg.
     */
    private void sendGetRequest(WXRequest request, final OnHttpListener listener) {
        Request httpRequest = new Request.Builder().url(request.url).build();

        FundRetrofit.getClient().newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 被标记为忽略的请求不回调
                if ("com.elveza.fund.ignoreresponse".equals(e.getMessage())) {
                    return;
                }
                if (listener != null) {
                    WXResponse wxResponse = new WXResponse();
                    wxResponse.errorCode = String.valueOf(ERROR_CODE);
                    wxResponse.statusCode = String.valueOf(ERROR_CODE);
                    wxResponse.errorMsg = e.getMessage();

                    listener.onHttpFinish(wxResponse);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (listener != null) {
                    int statusCode = response.code();
                    WXResponse wxResponse = new WXResponse();
                    wxResponse.statusCode = String.valueOf(statusCode);

                    listener.onHeadersReceived(statusCode, response.headers().toMultimap());

                    if (isSuccessCode(statusCode)) {
                        wxResponse.originalData = response.body() != null ? response.body().bytes() : "".getBytes();
                    } else {
                        wxResponse.errorCode = String.valueOf(response.code());
                        wxResponse.errorMsg = response.body() != null ? response.body().string() : "";
                    }
                    listener.onHttpFinish(wxResponse);
                }
            }
        });
    }

    /**
     * The Content-Type comes only from the paramMap entry named exactly "Content-Type". When that
     * entry is absent, type stays null and the body (an empty string for a null body) is sent with
     * that null media type.
     */
    private void sendPostRequest(WXRequest request, final OnHttpListener listener) {
        String body = request.body == null ? "" : request.body;
        MediaType type = null;
        if (request.paramMap.containsKey(HEADER_CONTENT_TYPE)) {
            type = MediaType.parse(request.paramMap.get(HEADER_CONTENT_TYPE));
        }

        Request httpRequest = new Request.Builder()
                .url(request.url)
                .post(RequestBody.create(type, body))
                .build();

        FundRetrofit.getClient().newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 被标记为忽略的请求不回调
                if ("com.elveza.fund.ignoreresponse".equals(e.getMessage())) {
                    return;
                }
                if (listener != null) {
                    WXResponse wxResponse = new WXResponse();
                    wxResponse.errorCode = String.valueOf(ERROR_CODE);
                    wxResponse.statusCode = String.valueOf(ERROR_CODE);
                    wxResponse.errorMsg = e.getMessage();

                    listener.onHttpFinish(wxResponse);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (listener != null) {
                    // As in sendGetRequest, headers reach the listener before the body is read.
                    listener.onHeadersReceived(response.code(), response.headers().toMultimap());
                    int statusCode = response.code();
                    WXResponse wxResponse = new WXResponse();
                    wxResponse.statusCode = String.valueOf(statusCode);
                    if (isSuccessCode(statusCode)) {
                        wxResponse.originalData = response.body() != null ? response.body().bytes() : "".getBytes();
                    } else {
                        wxResponse.errorCode = String.valueOf(response.code());
                        wxResponse.errorMsg = response.body() != null ? response.body().string() : "";
                    }
                    listener.onHttpFinish(wxResponse);
                }
            }
        });
    }

    private boolean isNotModified(int statusCode) {
        return statusCode == HttpURLConnection.HTTP_NOT_MODIFIED;
    }

    /**
     * Covers the 2xx range inclusively: 204 passes, while 199 and 304 do not.
     */
    private boolean isSuccessCode(int statusCode) {
        return statusCode >= HttpURLConnection.HTTP_OK && statusCode <= 299;
    }

    /**
     * onResponse calls this twice with the same inputs, so the delivery decision and the
     * cache-save decision always agree.
     */
    private boolean isJavascriptResponse(int statusCode, String contentType) {
        return statusCode == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(contentType) && contentType.contains("javascript");
    }

    private boolean isJsUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            String[] sp = url.split("[?]");
            if (sp.length > 0 && !TextUtils.isEmpty(sp[0])) {
                if (sp[0].endsWith(".js")) {
                    if (sp[0].contains("#")) {
                        String[] spArikey = sp[0].split("#");
                        if (spArikey.length > 0 && !TextUtils.isEmpty(spArikey[0]) && spArikey[0].endsWith(".js")) {
                            return true;
                        }
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Matches only when the whole URL ends with .ttf, so "font.ttf?v=2" is not treated as a font,
     * and a GET of it takes sendGetRequest.
     */
    private boolean isTtfUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.endsWith(".ttf")) {
            return true;
        }
        return false;
    }
}
