/*
 * Retrofit interface whose three endpoints take their whole address from a path argument. Each
 * annotation path is just {address}, and encoded = true inserts the caller's URL without escaping
 * its slashes. Headers are passed in per call through @HeaderMap.
 */
package com.elveza.sdk.upload;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * uploadFile sends fieldMap as URL query parameters and the file as the only multipart part.
 */
public interface UploadService {
    String ADDRESS_KEY = "address";
    String ADDRESS_PLACEHOLDER = "{" + ADDRESS_KEY + "}";

    /**
     * Get请求url拼接参数
     *
     * @param url       地址
     * @param paramsMap String,Integer类型数据map
     * @param headerMap 头部参数
     */
    @GET(ADDRESS_PLACEHOLDER)
    Call<String> getQuery(@Path(value = ADDRESS_KEY, encoded = true) String url, @QueryMap Map<String, Object> paramsMap, @HeaderMap Map<String, String> headerMap);

    /**
     * 使用"multipart/form-data"传field,object两种类型的数据
     * content-type: multipart/form-data
     *
     * @param fieldMap  String,Integer类型数据map
     * @param headerMap 头部参数
     * @param part      File类型part
     */
    @Multipart
    @POST(ADDRESS_PLACEHOLDER)
    Call<String> uploadFile(@Path(value = ADDRESS_KEY, encoded = true) String url, @QueryMap Map<String, Object> fieldMap, @HeaderMap Map<String, String> headerMap, @Part MultipartBody.Part part);

    /**
     * 带请求体的POST
     * @param body 请求体
     */
    @POST(ADDRESS_PLACEHOLDER)
    Call<String> postForm(@Path(value = ADDRESS_KEY, encoded = true) String url,
                                 @Body String body,
                                   @HeaderMap Map<String, String> headerMap
    );
}
