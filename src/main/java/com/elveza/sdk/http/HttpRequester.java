/*
 * Static helpers that send GET, multipart upload and string-body POST requests through one lazily
 * created Retrofit ApiService. get and the upload methods split a formatted URL into a base
 * address and a query-parameter map before calling the service. post passes the formatted URL
 * through whole. Each call is enqueued asynchronously with the given callback and returned so the
 * caller can cancel it.
 */
package com.elveza.sdk.http;

import android.net.Uri;
import android.text.TextUtils;

import retrofit2.Call;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.android.util.UrlUtil2;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

public class HttpRequester {

    private static ApiService apiService;

    /**
     * Created on first use from the client factory and reused for every later request.
     */
    private static ApiService getApi() {
        if (apiService == null) {
            apiService = HttpClientFactory.getService(ApiService.class);
        }
        return apiService;
    }

    public static Call<String> get(String address,
            Map<String, String> headers,
            EMCallback<String> callback) {

        if (headers == null) {
            headers = new HashMap<>();
        }

        Uri uri = Uri.parse(UrlUtil2.formatUrl(address));
        String actualAdress = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
        HashMap<String, Object> params = new HashMap<>();
        for (String parameter : uri.getQueryParameterNames()) {
            // getQueryParameter returns the first value for a name, so x=1&x=2 keeps only 1.
            params.put(parameter, uri.getQueryParameter(parameter));
        }

        Call<String> call = getApi().getQuery(actualAdress, params, headers);
        // Enqueued asynchronously; the callback receives the result and the returned Call can be
        // cancelled.
        call.enqueue(callback);
        return call;

    }

    public static Call<String> upload(String address, Map<String, Object> params,
                                      MultipartBody.Part part,
                                      EMCallback<String> callback) {
        // Sends no extra headers; an empty map is built in uploadWithHeaders.
        return uploadWithHeaders(address, params, null, part, callback);
    }

    public static Call<String> uploadWithHeaders(String address, Map<String, Object> params,
                                                 Map<String, String> headers,
                                                 MultipartBody.Part part,
                                                 EMCallback<String> callback) {

        if (params == null) {
            params = new HashMap<>();
        }

        if (headers == null) {
            headers = new HashMap<>();
        }

        Uri uri = Uri.parse(UrlUtil2.formatUrl(address));
        String actualAdress = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
        // Values from the URL are written into the caller's own map and override the same keys;
        // empty values are skipped, so for ?x=1&y= only x is added.
        for (String parameter : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(parameter);
            if (!TextUtils.isEmpty(value)) {
                params.put(parameter, value);
            }
        }

        Call<String> call = getApi().uploadPart(actualAdress, params, headers, part);
        call.enqueue(callback);
        return call;
    }



    public static Call<String> post(String address, Map<String, String> headers, String body,
                                    EMCallback<String> callback) {

        if (headers == null) {
            headers = new HashMap<>();
        }

        // Unlike get and upload, the query string stays in the address and is not moved into a
        // map.
        address  = UrlUtil2.formatUrl(address);
        Call<String> call = getApi().postBody(address, body, headers);
        call.enqueue(callback);
        return call;
    }

}
