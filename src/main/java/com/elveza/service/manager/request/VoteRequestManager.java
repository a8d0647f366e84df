/*
 * A single shared instance sends the two vote calls through a Retrofit service that is built on
 * first use. Each call takes the next request id from an atomic counter and enqueues itself with
 * an Answer tied to that id and its event type. The Answer turns the HTTP outcome into an
 * EventRequest and posts it. Callers keep the Handle's id so they can pick their own answer out of
 * the events.
 */
package com.elveza.service.manager.request;

import com.elveza.config.StockConfig;
import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.service.bean.BullishBearishResp;
import com.elveza.service.bean.BullishBearishWriteResp;
import com.elveza.service.request.EventRequest;

import java.util.concurrent.atomic.AtomicInteger;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The bullish/bearish vote of a stock (看涨/看跌): query reads the counts, vote adds the
 * caller's vote (1 bullish, -1 bearish). Each call answers on the EventBus with an EventRequest
 * of type 202 (query) or 203 (vote) carrying the request id handed back here.
 */
public class VoteRequestManager {
    public static final int TYPE_QUERY = 202;
    public static final int TYPE_VOTE = 203;

    interface VoteApi {
        @GET
        Call<BullishBearishResp> query(@Url String url, @Query("code") String code);

        @GET
        Call<BullishBearishWriteResp> vote(@Url String url, @Query("code") String code, @Query("vote") int vote);
    }

    /** The id of one request, which its answer event carries. */
    public static class Handle {
        public final int requestId;

        Handle(int requestId) {
            this.requestId = requestId;
        }
    }

    private static final VoteRequestManager INSTANCE = new VoteRequestManager();
    /**
     * Ids start at 1 and are atomic, so concurrent calls never share one.
     */
    private final AtomicInteger nextId = new AtomicInteger(1);
    private VoteApi api;

    public static VoteRequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two threads arriving at once create the service only once.
     */
    private synchronized VoteApi api() {
        if (api == null) {
            api = HttpClientFactory.getService(VoteApi.class);
        }
        return api;
    }

    public Handle query(String code) {
        int id = nextId.getAndIncrement();
        // @Url makes Retrofit use this full address instead of its base URL; the path word "query"
        // is appended to the configured vote base as is.
        api().query(StockConfig.voteUrl.get() + "query", code).enqueue(new Answer<BullishBearishResp>(TYPE_QUERY, id));
        return new Handle(id);
    }

    public Handle vote(String code, int vote) {
        int id = nextId.getAndIncrement();
        api().vote(StockConfig.voteUrl.get() + "vote", code, vote).enqueue(new Answer<BullishBearishWriteResp>(TYPE_VOTE, id));
        return new Handle(id);
    }

    private static class Answer<T> implements Callback<T> {
        private final int type;
        private final int id;

        Answer(int type, int id) {
            this.type = type;
            this.id = id;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            EventRequest event = new EventRequest().setType(type);
            event.requestId = id;
            // A 2xx answer with no body still counts as a failure.
            event.success = response.isSuccessful() && response.body() != null;
            event.data = response.body();
            // On failure, errorType holds the HTTP status, for example 500 or 204 with an empty
            // body.
            event.errorType = event.success ? 0 : response.code();
            event.message = event.success ? null : response.message();
            EventBus.getDefault().post(event);
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            EventRequest event = new EventRequest().setType(type);
            event.requestId = id;
            event.success = false;
            // -1 sets failures that got no usable HTTP answer (network errors, or a body Retrofit
            // could not convert) apart from status codes.
            event.errorType = -1;
            event.message = t.getMessage();
            EventBus.getDefault().post(event);
        }
    }
}
