/*
 * Sends the write actions through ArticleWriteService: share, repost, account appeal and share
 * report. Each method starts from GubaRequests' common parameters plus a client key and adds its
 * own fields. Those fields go as the form body, while the map signParams returns for the same
 * fields goes as the query string. The service is created on first use and kept in a static field.
 */
package com.elveza.service.guba.write;

import retrofit2.Call;
import retrofit2.Callback;

import com.elveza.android.network.connect.http.client.api.factory.ApiFactory;
import com.elveza.config.GuBaInteractConfig;
import com.elveza.service.guba.bean.ReturnArticle;
import com.elveza.service.guba.bean.WriteRespData;
import com.elveza.service.guba.api2.GubaRequests;

import java.util.HashMap;
import java.util.Map;

public class ArticleWriteApi {
    private static ArticleWriteService service;

    /**
     * Returns nothing, so unlike the other methods the caller gets no call to cancel.
     */
    public static void shareArticle(String postId, String shareChannel, String shareText, int shareType, Callback<WriteRespData> callback) {
        Map params = createBaseParams();
        params.put("id", postId);
        params.put("type", shareChannel);
        params.put("text", shareText);
        params.put("shareto", shareType);
        // signParams runs after every field has been put, so it receives the full field set.
        getService().shareArticle(getBaseUrl(), signParams(params), params).enqueue(callback);
    }

    public static Call<ReturnArticle> repostArticle(String repostText, String oriArticleId, int oriArticleType, Callback<ReturnArticle> callback) {
        Map params = createBaseParams();
        params.put("text", repostText);
        params.put("tid", oriArticleId);
        params.put("t_type", oriArticleType);
        // The returned call is already enqueued, so the caller may cancel it but not enqueue or
        // execute it again.
        Call<ReturnArticle> call = getService().repostArticle(getBaseUrl(), signParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<WriteRespData> appealAccount(String appealText, int bankUserId, int reason, Callback<WriteRespData> callback) {
        Map params = createBaseParams();
        params.put("words", appealText);
        params.put("type", bankUserId);
        // bankUserId is sent under "type" and reason under "pitype".
        params.put("pitype", reason);
        Call<WriteRespData> call = getService().appealAccount(getBaseUrl(), signParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<WriteRespData> shareReport(String cmtId, String postId, String errTitle, int errorCode, Callback<WriteRespData> callback) {
        Map params = createBaseParams();
        params.put("cmtid", cmtId);
        params.put("postid", postId);
        params.put("errtitle", errTitle);
        params.put("errorcode", errorCode);
        Call<WriteRespData> call = getService().shareReport(getBaseUrl(), signParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Public, so other code can build the same starting map. Each call takes the map from
     * GubaRequests.createCommonParams and adds clientkey to it.
     */
    public static HashMap<String, Object> createBaseParams() {
        HashMap<String, Object> queryParams = GubaRequests.createCommonParams();
        queryParams.put("clientkey", "YOUR_CLIENT_KEY");
        return queryParams;
    }

    public static HashMap<String, Object> signParams(Map params) {
        return GubaRequests.buildQueryParams(params);
    }

    private static ArticleWriteService getService() {
        if (service == null) {
            service = ApiFactory.create(ArticleWriteService.class);
        }
        return service;
    }

    private static String getBaseUrl() {
        String baseUrl = GuBaInteractConfig.baseURL.get();
        if (!(baseUrl == null || baseUrl.startsWith("http"))) {
            baseUrl = "http://" + baseUrl;
        }
        return baseUrl;
    }
}
