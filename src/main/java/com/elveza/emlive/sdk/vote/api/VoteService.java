/*
 * Builds the vote query by adding operate_id and channel_id to the parameter map from
 * BaseApi.createBaseParams. It returns an unsent call to the live API host.
 */
package com.elveza.emlive.sdk.vote.api;

import com.elveza.emlive.sdk.ApiEndpoints;
import com.elveza.emlive.sdk.BaseApi;
import com.elveza.emlive.sdk.Response;
import com.elribex.connect.http.connector.HttpClient;

import java.util.Map;

import retrofit2.Call;

public class VoteService extends BaseApi {
    public static Call<Response> vote(String operateId, int channelId) {
        Map<String, Object> params = createBaseParams();
        params.put("operate_id", operateId);
        params.put("channel_id", channelId);
        return ApiHolder.api.getVote(ApiEndpoints.liveApiHost, params);
    }

    /**
     * The VoteApi proxy is created lazily and only once, when this holder is first accessed.
     */
    private static class ApiHolder {
        private static final VoteApi api = HttpClient.ClientHolder.retrofit.create(VoteApi.class);
    }
}
