/*
 * Each public method builds a query map from createBaseParams, adds its own fields, calls the
 * matching ImApi method with ApiEndpoints.liveApiHost as the endpoint, and passes the call to post
 * together with a type number and a param. post enqueues the call and posts exactly one
 * ImEventBuilder for each outcome, whether a response came or the call failed. requestId and arg
 * are never set here, so they stay 0 and listeners tell requests apart only by type and param.
 */
package com.elveza.emlive.sdk.im.api;

import com.elveza.emlive.sdk.ApiEndpoints;
import com.elveza.emlive.sdk.BaseApi;
import com.elveza.emlive.sdk.im.ImEventBuilder;
import com.elveza.emlive.sdk.im.model.ChannelMsgListBackParam;
import com.elveza.emlive.sdk.im.model.GetChannelMsgIndexResponse;
import com.elveza.emlive.sdk.im.model.GetChannelMsgResponse;
import com.elveza.emlive.sdk.im.model.IMAuthUserResponse;
import com.elveza.emlive.sdk.im.model.IMBooleanResponse;
import com.elribex.connect.http.connector.HttpClient;

import java.util.Map;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The live IM service over http. Each request ends in an ImEventBuilder on the EventBus: its type,
 * success, the reply as data and the request's own data as param.
 */
public class ImApiClient extends BaseApi {

    /**
     * The ImApi proxy is created when ApiHolder is first used, and the JVM's class initialisation
     * makes that creation run once across threads.
     */
    private static class ApiHolder {
        private static final ImApi api = HttpClient.ClientHolder.retrofit.create(ImApi.class);
    }

    public void authUser(String uToken, String cToken, String uniqueId, String productType, String device,
                         String sessionKey) {
        Map<String, Object> param = createBaseParams();
        addStringParam(param, "utoken", uToken);
        addStringParam(param, "ctoken", cToken);
        addStringParam(param, "unique_id", uniqueId);
        addStringParam(param, "product_type", productType);
        addStringParam(param, "device", device);
        addStringParam(param, "session_key", sessionKey);
        // Type 0 with no param: a listener cannot match a reply to a particular auth call.
        post(ApiHolder.api.authUser(ApiEndpoints.liveApiHost, param), 0, null);
    }

    public void cancelChannel(String imUserId, String imToken, int channelId) {
        Map<String, Object> param = createBaseParams();
        addStringParam(param, "im_user_id", imUserId);
        addStringParam(param, "im_token", imToken);
        // The channel id goes into the query and is also passed as param, so the listener of type
        // 3 learns which room the reply concerns.
        param.put("channel_id", channelId);
        post(ApiHolder.api.cancelChannel(ApiEndpoints.liveApiHost, param), 3, channelId);
    }

    public void getChannelMsgIndex(String imUserId, String imToken, int channelId) {
        Map<String, Object> param = createBaseParams();
        addStringParam(param, "im_user_id", imUserId);
        addStringParam(param, "im_token", imToken);
        param.put("channel_id", channelId);
        // Type 11; param carries the channel id, as with the leave request.
        post(ApiHolder.api.getChannelMsgIndex(ApiEndpoints.liveApiHost, param), 11, channelId);
    }

    public void getChannelMsg(String imUserId, String imToken, int channelId, long index) {
        Map<String, Object> param = createBaseParams();
        addStringParam(param, "im_user_id", imUserId);
        addStringParam(param, "im_token", imToken);
        param.put("channel_id", channelId);
        param.put("index", index);
        // Type 12; the param pairs the channel with the index the messages were asked from, so a
        // reply can be matched to the page it answers.
        post(ApiHolder.api.getChannelMsg(ApiEndpoints.liveApiHost, param), 12,
                new ChannelMsgListBackParam(channelId, index));
    }

    private static <T> void post(Call<T> call, final int type, final Object param) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                ImEventBuilder event = new ImEventBuilder(type);
                event.param = param;
                event.data = response.body();
                // success needs both a 2xx status and a parsed body. Retrofit gives no body for a
                // non-2xx reply, so a 404 yields success false and data null, and message then
                // holds the HTTP reason phrase.
                event.success = response.isSuccessful() && response.body() != null;
                event.message = response.message();
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                // A failure without a response leaves success false and data null; message is the
                // throwable's text and can be null.
                ImEventBuilder event = new ImEventBuilder(type);
                event.param = param;
                event.message = t.getMessage();
                EventBus.getDefault().post(event);
            }
        });
    }
}
