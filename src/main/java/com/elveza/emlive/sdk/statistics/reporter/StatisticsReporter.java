/*
 * Sends statistics and share-reward reports asynchronously and turns each outcome into a
 * StatisticsEvent posted on the default EventBus. Each public method creates a RequestHandle,
 * enqueues a call from StatisticsService and returns the handle bound to that call. The callbacks
 * tag each event with the handle's requestId and a type number (1, 2 or 4), so subscribers can
 * match results to requests. A response posts a success event with code 1 and the response body,
 * and a transport failure posts an event with code -1 and a fixed message.
 */
package com.elveza.emlive.sdk.statistics.reporter;

import com.elveza.emlive.sdk.statistics.StatisticsEvent;
import com.elveza.emlive.sdk.statistics.api.StatisticsService;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.statistics.model.GetStatisticsResponse;
import com.elveza.emlive.sdk.statistics.model.ShareRewardBody;
import com.elveza.emlive.sdk.statistics.model.StatisticsBody;
import com.elveza.connect.RequestHandle;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatisticsReporter implements StatisticsReport {

    @Override
    public RequestHandle reportStatistics(final StatisticsBody body) {
        RequestHandle handle = new RequestHandle();

        Call<GetStatisticsResponse> call = StatisticsService.sendStatistics(body);
        call.enqueue(new Callback<GetStatisticsResponse>() {
            @Override
            public void onResponse(Call<GetStatisticsResponse> call, Response<GetStatisticsResponse> response) {
                // Retrofit also calls onResponse for non-2xx HTTP statuses; in that case
                // response.body() is null, so the success event carries null data.
                postEvent(handle.requestId, 1, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GetStatisticsResponse> call, Throwable t) {
                postNetworkError(handle.requestId, 1);
            }
        });

        // The caller receives the same handle whose requestId the callbacks put into the events.
        return handle.bindCall(call);
    }

    @Override
    public RequestHandle reportStatisticsType2(final StatisticsBody body) {
        RequestHandle handle = new RequestHandle();

        Call<GetStatisticsResponse> call = StatisticsService.sendStatistics(body);
        call.enqueue(new Callback<GetStatisticsResponse>() {
            @Override
            public void onResponse(Call<GetStatisticsResponse> call, Response<GetStatisticsResponse> response) {
                postEvent(handle.requestId, 2, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GetStatisticsResponse> call, Throwable t) {
                postNetworkError(handle.requestId, 2);
            }
        });

        return handle.bindCall(call);
    }

    @Override
    public RequestHandle reportShareReward(ShareRewardBody body) {
        RequestHandle handle = new RequestHandle();

        Call<GetShareRewardResponse> call = StatisticsService.sendShareReward(body);
        call.enqueue(new Callback<GetShareRewardResponse>() {
            @Override
            public void onResponse(Call<GetShareRewardResponse> call, Response<GetShareRewardResponse> response) {
                // Share-reward results use type 4, which keeps them apart from both statistics
                // report types.
                postEvent(handle.requestId, 4, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GetShareRewardResponse> call, Throwable t) {
                postNetworkError(handle.requestId, 4);
            }
        });

        return handle.bindCall(call);
    }

    /**
     * Failure events skip success() and carry a new empty Object as data, with code -1 and the
     * fixed message.
     */
    private static void postNetworkError(int requestId, int type) {
        postEventSimple(requestId, type, -1, "网络不佳", new Object());
    }

    /**
     * action becomes the event message and is null at every call site here; status becomes the
     * code.
     */
    private static void postEvent(int requestId, int type, int status, String action, Object data, Object extraData) {
        EventBus.getDefault().post(new StatisticsEvent()
                .requestId(requestId)
                .type(type)
                .success()
                .code(status)
                .message(action)
                .data(data)
                .extra(extraData));
    }

    private static void postEventSimple(int requestId, int type, int status, String action, Object data) {
        EventBus.getDefault().post(new StatisticsEvent()
                .requestId(requestId)
                .type(type)
                .code(status)
                .message(action)
                .data(data));
    }
}
