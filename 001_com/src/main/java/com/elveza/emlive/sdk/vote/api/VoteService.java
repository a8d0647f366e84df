package com.elveza.emlive.sdk.vote.api;

import com.elveza.emlive.sdk.ApiEndpoints;
import com.elveza.emlive.sdk.BaseApi;
import com.elveza.emlive.sdk.Response;
import com.elribex.connect.http.connector.HttpClient;

import java.util.Map;

public class VoteService extends BaseApi {
    public static b.b_2<Response> vote(String operateId, int channelId) {
        Map<String, Object> params = createParams();
        params.put("operate_id", operateId);
        params.put("channel_id", channelId);
        return ApiHolder.api.getVote(ApiEndpoints.endpoint, params);
    }

    private static class ApiHolder {
        private static final VoteApi api = HttpClient.ClientHolder.retrofit.a(VoteApi.class);
    }
}
