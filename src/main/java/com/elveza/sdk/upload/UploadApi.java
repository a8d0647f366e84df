/*
 * Static helpers that send GET, multipart and POST requests to full URLs through one lazily
 * created UploadService. get and upload split the URL into scheme, authority and path and move its
 * query parameters into a map, so Retrofit rebuilds the query itself. post sends the URL
 * unchanged. Each call is enqueued asynchronously with the given callback, and the Call is
 * returned so the caller can cancel it.
 */
package com.elveza.sdk.upload;

import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.util.StringUtils;
import com.elveza.connect.EMCallback;
import com.elveza.connect.http.client.HttpClientFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;

public class UploadApi {


    /**
     * Created on first use from HttpClientFactory and shared by every method afterwards.
     */
    private static UploadService getService() {
        if (service == null) {
            service = HttpClientFactory.Holder.INSTANCE.create(UploadService.class);
        }
        return service;
    }

    private static UploadService service = null;

    public static Call<String> get(String url, EMCallback<String> callback) {
        return get(url, null, callback);
    }

    public static Call<String> get(String url, Map<String, String> headerMap, EMCallback<String> callback) {
        if (headerMap == null) {
            headerMap = new HashMap<>();
        }

        url = StringUtils.ensureHttpPrefix(url);
        Uri uri = Uri.parse(url);
        String schemeEX = uri.getScheme();
        String newUrl = schemeEX + "://" + uri.getAuthority() + uri.getPath();

        Map<String, Object> paramMap = new HashMap<>();
        for (String paramName : uri.getQueryParameterNames()) {
            // For a repeated name, getQueryParameter returns only the first value. Empty values
            // are still sent here, unlike in upload.
            paramMap.put(paramName, uri.getQueryParameter(paramName));
        }
        Call<String> request = getService().getQuery(newUrl, paramMap, headerMap);
        request.enqueue(callback);
        return request;
    }

    /**
     * 使用"multipart/form-data"传field,object两种类型的数据
     *
     * @param fieldMap   String,Integer类型数据map
     * @param callback   结果回调
     */
    public static Call<String> upload(String url, Map<String, Object> fieldMap, MultipartBody.Part part, EMCallback<String> callback) {
        return upload(url, fieldMap, null, part, callback);
    }

    /**
     * 使用"multipart/form-data"传field,object两种类型的数据
     *
     * @param fieldMap   String,Integer类型数据map
     * @param headerMap  头部参数
     * @param callback   结果回调
     */
    public static Call<String> upload(String url, Map<String, Object> fieldMap, Map<String, String> headerMap, MultipartBody.Part part, EMCallback<String> callback) {
        if (fieldMap == null) {
            fieldMap = new HashMap<>();
        }
        if (headerMap == null) {
            headerMap = new HashMap<>();
        }
        url = StringUtils.ensureHttpPrefix(url);
        Uri uri = Uri.parse(url);
        String schemeEX = uri.getScheme();
        String newUrl = schemeEX + "://" + uri.getAuthority() + uri.getPath();
        // Query values are written into fieldMap, which is the caller's own map when one was
        // passed, and they replace entries of the same name. Empty values are skipped.
        for (String paramName : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(paramName);
            if (!TextUtils.isEmpty(value)) {
                fieldMap.put(paramName, value);
            }
        }
        // fieldMap is bound with @QueryMap in UploadService, so these fields travel in the URL
        // query, and only the part goes in the multipart body.
        Call<String> request = getService().uploadFile(newUrl, fieldMap, headerMap, part);
        request.enqueue(callback);
        return request;
    }

    /**
     * post方式带请求体请求
     *
     * @param bodyString 请求体
     */
    public static Call<String> post(String url, Map<String, String> headerMap, String bodyString, EMCallback<String> callback) {
        if (headerMap == null) {
            headerMap = new HashMap<>();
        }

        url = StringUtils.ensureHttpPrefix(url);
        Call<String> request = getService().postForm(url, bodyString, headerMap);
        request.enqueue(callback);
        return request;
    }
}
