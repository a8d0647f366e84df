/*
 * Retrofit interface declaring two HTTP calls: a POST of a statistics body to a caller-supplied
 * path with a device-id header, and a GET that reports share data under a fixed path after a
 * caller-supplied host, with its parameters sent as a query map.
 */
package com.elveza.emlive.sdk.statistics.api;

import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.statistics.model.GetStatisticsResponse;
import com.elveza.emlive.sdk.statistics.model.StatisticsBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface StatisticsApi {
    /**
     * encoded = true keeps slashes in the endpoint unescaped, so a full base URL or a
     * multi-segment path can be passed as one value.
     */
    @POST("{endpoint}")
    Call<GetStatisticsResponse> postStatistics(@Path(value = "endpoint", encoded = true) String endpoint,
            @Header("em_clt_uiid") String deviceId, @Body StatisticsBody body);

    @GET("{endpoint}/LVB/api/ShareAction/ReportShareData")
    Call<GetShareRewardResponse> reportShareData(@Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> params);
}
