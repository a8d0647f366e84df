/*
 * Implements the HTTP adapter on the shared client from OkHttpProvider. It turns a
 * FundCommonRequest into an OkHttp request and turns each outcome into a FundCommonResponse for
 * the listener. Plain requests and downloads go through buildRequest and enqueueAsync. Cached
 * requests first run a blocking call on the caller's thread, then queue a network refresh. Uploads
 * build a multipart form. Asynchronous results arrive on OkHttp's dispatcher threads. Every
 * request is tagged with its URL so cancelByTag can find it.
 */
package com.teldatro.weex.lib.extend.network;

import android.support.annotation.NonNull;

import com.teldatro.weex.lib.bean.http.FundCommonRequest;
import com.teldatro.weex.lib.bean.http.FundCommonResponse;
import com.teldatro.weex.lib.bean.http.FundUploadRequest;
import com.teldatro.weex.lib.util.LocalFileHelper;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求类，基于OkHttp
 */
public class OkHttpAdapter implements IFundHttpAdapter {

    /**
     * 网络请求；开启缓存时先同步读取缓存，再异步请求网络
     */
    @Override
    public void request(FundCommonRequest fundCommonRequest, @NonNull FundHttpListener listener) {
        dispatchRequest(fundCommonRequest, listener);
    }

    @Override
    public void uploadFile(FundUploadRequest fundUploadRequest, FundHttpListener listener) {
        upload(fundUploadRequest, listener);
    }

    @Override
    public void downloadFile(FundCommonRequest fundCommonRequest, @NonNull FundHttpListener listener) {
        executeRequest(fundCommonRequest, listener);
    }

    /**
     * Cancels at most one queued call and one running call whose tag equals the given string.
     * Because of the break, later matches in each list are left alone.
     */
    public void cancelByTag(@NonNull String tag) {
        OkHttpClient okHttpClient = OkHttpProvider.getClient();
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
                break;
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
                break;
            }
        }
    }

    private void upload(FundUploadRequest fundUploadRequest, FundHttpListener listener) {
        Request.Builder builder = new Request.Builder()
                .url(fundUploadRequest.url);
        // The URL doubles as the tag, so cancelling by that URL reaches this upload.
        builder.tag(fundUploadRequest.url);
        applyHeaders(fundUploadRequest.headers, builder);

        Map<String, String> formData = new HashMap<>();
        // instanceof is false for null, so a missing formData leaves the empty map in place.
        if (fundUploadRequest.formData instanceof Map) {
            formData = fundUploadRequest.formData;
        }
        File file = new File(fundUploadRequest.filePath);
        if (file.exists()) {
            // The file part's content type comes from LocalFileHelper. The part is named by
            // paramsName and carries the file's own name.
            final RequestBody fileBody = RequestBody.create(MediaType.parse(LocalFileHelper.getMimeType(file)), file);
            MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(fundUploadRequest.paramsName, file.getName(), fileBody);

            for (String key : formData.keySet()) {
                multipartBodyBuilder.addFormDataPart(key, formData.get(key));
            }
            builder.post(multipartBodyBuilder.build());
            Request request = builder.build();
            OkHttpProvider.getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (listener != null) {
                        FundCommonResponse fundCommonResponse = errorResponse(e);
                        listener.onHttpFinish(fundCommonResponse);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (listener != null) {
                        FundCommonResponse fundCommonResponse = toCommonResponse(response);
                        listener.onHttpFinish(fundCommonResponse);
                    }
                }
            });
        } else if (listener != null) {
            // A missing file is reported at once with code 603, on the caller's thread, and no
            // call is made.
            listener.onHttpFinish(noFileResponse());
        }
    }


    private void executeRequest(FundCommonRequest fundCommonRequest, FundHttpListener listener) {
        Request.Builder builder = buildRequest(fundCommonRequest);
        // A null request returns with no listener call at all.
        if (builder == null) {
            return;
        }

        enqueueAsync(builder, listener);
    }

    private void dispatchRequest(FundCommonRequest fundCommonRequest, FundHttpListener listener) {
        Request.Builder builder = buildRequest(fundCommonRequest);
        if (builder == null) {
            return;
        }

        //same thread
        if (fundCommonRequest.cache) {
            enqueueWithCache(builder, fundCommonRequest.maxAge, fundCommonRequest.timeUnit, listener);
        } else {
            enqueueAsync(builder, listener);
        }
    }

    private void enqueueAsync(Request.Builder builder, FundHttpListener listener) {
        Request request = builder.build();
        OkHttpProvider.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    FundCommonResponse fundCommonResponse = errorResponse(e);
                    listener.onHttpFinish(fundCommonResponse);
                }
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (listener != null) {
                    FundCommonResponse r = toCommonResponse(response);
                    listener.onHttpFinish(r);
                }
            }
        });
    }

    private void enqueueWithCache(Request.Builder builder,
                                  int maxAge, TimeUnit timeUnit, final FundHttpListener listener) {
        //1. the first cache
        builder.cacheControl(maxAge > 0 ?
                CachePolicy.withMaxAge(maxAge, timeUnit) : CachePolicy.DEFAULT_CACHE);
        // Uses the policy set just above: maxAge when it is positive, the default policy
        // otherwise.
        Request firstCacheRequest = builder.build();
        Response response = null;
        try {
            // Blocks the calling thread. An IOException here is only printed, and the network
            // request below still runs.
            response = OkHttpProvider.getClient().newCall(firstCacheRequest).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A 504 stands for "nothing in the cache" (CacheInterceptor returns it on an
        // only-if-cached miss), so no cached result is reported.
        if (response != null && response.code() != HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
            FundCommonResponse r = toCommonResponse(response);
            if (response.body() != null) {
                // toCommonResponse has already read the body. Closing here releases the response.
                response.body().close();
            }
            r.setCached(true);
            // The listener is called without a null check, relying on the @NonNull listener that
            // request declares.
            listener.onHttpFinish(r);
        }

        //2. the second request
        builder.cacheControl(CachePolicy.NETWORK_REFRESH);
        // Reuses the same builder, with NETWORK_REFRESH replacing the earlier cache control. Its
        // result comes later on a dispatcher thread, so the listener may see the cached result
        // first and then this one.
        Request secondCacheRequest = builder.build();
        OkHttpProvider.getClient().newCall(secondCacheRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    FundCommonResponse fundCommonResponse = errorResponse(e);
                    listener.onHttpFinish(fundCommonResponse);
                }
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (listener != null) {
                    FundCommonResponse r = toCommonResponse(response);
                    listener.onHttpFinish(r);
                }
            }
        });
    }


    private Request.Builder buildRequest(FundCommonRequest fundCommonRequest) {
        // A null request yields null, and callers then return without notifying anyone.
        if (fundCommonRequest == null) {
            return null;
        }
        Request.Builder builder = new Request.Builder();
        builder.url(fundCommonRequest.url);
        applyHeaders(fundCommonRequest.headers, builder);
        // With no body, the method string is passed as it is, so OkHttp's own rules on methods
        // that need a body apply.
        if (fundCommonRequest.body == null) {
            builder.method(fundCommonRequest.method, null);
        } else {
            // MediaType.get throws if contentType cannot be parsed.
            builder.method(fundCommonRequest.method, RequestBody.create(MediaType.get(fundCommonRequest.contentType), fundCommonRequest.body));
        }

        builder.tag(fundCommonRequest.url);
        return builder;
    }


    private FundCommonResponse toCommonResponse(Response response) {
        // Each header keeps only its first value.
        Map<String, String> headers = flattenHeaders(response.headers().toMultimap());
        int statusCode = response.code();
        String statusText;
        byte[] rawData = new byte[0];
        try {
            // bytes() reads the whole body into memory and closes it. The text version is decoded
            // with the platform default charset.
            rawData = response.body().bytes();
            statusText = new String(rawData);
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure, the result carries the same error code as a failed request.
            return errorResponse(e);
        }
        FundCommonResponse fundCommonResponse = new FundCommonResponse();
        fundCommonResponse.statusCode = statusCode;
        fundCommonResponse.headers = headers;
        fundCommonResponse.data = statusText;
        fundCommonResponse.originalData = rawData;
        return fundCommonResponse;
    }

    private FundCommonResponse noFileResponse() {
        FundCommonResponse fundCommonResponse = new FundCommonResponse();
        // 603 sits beside the 601 and 602 codes from errorResponse and marks an upload file that
        // does not exist.
        fundCommonResponse.errorCode = 603;
        fundCommonResponse.errorMsg = "no file";
        return fundCommonResponse;
    }

    /**
     * 网络请求错误的类型
     */
    private FundCommonResponse errorResponse(Exception e) {
        // SocketTimeoutException is not a SocketException, so the order of the checks cannot send
        // timeouts to 601. errorMsg is null when the exception has no message.
        int errorCode;
        if (e instanceof SocketException) {
            //网络连接错误
            errorCode = 601;
        } else if (e instanceof SocketTimeoutException) {
            //网络连接超时
            errorCode = 408;
        } else {
            //请求错误 该异常包括了地址问题
            errorCode = 602;
        }
        FundCommonResponse r = new FundCommonResponse();
        r.errorCode = errorCode;
        r.errorMsg = e.getMessage();
        return r;
    }


    private void applyHeaders(Map<String, String> headers, Request.Builder builder) {
        // A null or empty map leaves whatever headers the builder already has.
        if (headers == null || headers.isEmpty()) {
            return;
        }
        Headers.Builder headerBuilder = new Headers.Builder();
        for (String key : headers.keySet()) {
            headerBuilder.add(key, headers.get(key));
        }
        // Replaces all of the builder's headers with the ones from the map.
        builder.headers(headerBuilder.build());
    }


    /**
     * OkHttp's toMultimap gives lowercase names. Only the first value of each is kept, so for two
     * Set-Cookie headers just the first survives.
     */
    private Map<String, String> flattenHeaders(Map<String, List<String>> multiHeaders) {
        Map<String, String> singleHeaders = new HashMap<>();
        if (multiHeaders == null) {
            return singleHeaders;
        }
        for (Map.Entry<String, List<String>> entry : multiHeaders.entrySet()) {
            singleHeaders.put(entry.getKey(), entry.getValue().get(0));
        }
        return singleHeaders;
    }

}
