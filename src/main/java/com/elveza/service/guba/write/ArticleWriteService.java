/*
 * Declares the form-encoded Retrofit endpoints used by ArticleWriteApi. Each endpoint appends a
 * fixed /write/ path to the base URL passed as headUrl. It sends one map as the query string and
 * the other as form fields, and returns a call typed to its response bean.
 */
package com.elveza.service.guba.write;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import com.elveza.service.guba.bean.ReturnArticle;
import com.elveza.service.guba.bean.WriteRespData;

import java.util.Map;

public interface ArticleWriteService {
    /**
     * encoded = true keeps the base URL's scheme and slashes from being percent-encoded.
     */
    @FormUrlEncoded
    @POST(value = "{headUrl}/write/Share/ShareArticle")
    Call<WriteRespData> shareArticle(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/write/Repost/Repost")
    Call<ReturnArticle> repostArticle(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/write/Appeal/AppealMyAccount")
    Call<WriteRespData> appealAccount(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    /** The error report of a shared article: this app's own path, named nowhere in the code. */
    @FormUrlEncoded
    @POST(value = "{headUrl}/write/Share/ShareReport")
    Call<WriteRespData> shareReport(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);
}
