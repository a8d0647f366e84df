package com.elveza.emlive.sdk.channel;

import com.elveza.emlive.presenter.impl.LiveRequests;
import com.elveza.emlive.sdk.channel.model.ChannelResponse;
import com.elveza.emlive.sdk.channel.model.RecordResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.Collections;

/**
 * The live channels' and records' requests to the live host (ApiEndpoints.liveApiHost; the paths
 * are this app's own); each answer is posted on the event bus as a ChannelEvent.
 */
public class ChannelManager {
    static final String CHANNEL_PATH = "/LVB/api/Channel/GetChannel";
    static final String CLOSE_PATH = "/LVB/api/Channel/CloseChannel";
    static final String RECORD_PATH = "/LVB/api/Record/GetRecord";
    static final String DELETE_PATH = "/LVB/api/Record/DeleteRecord";

    /** The signed-in anchor ends its live channelId; the answer holds the live's final counts (code 1). */
    public void closeChannel(int channelId) {
        send(CLOSE_PATH, channelId, 1, ChannelResponse.class);
    }

    /** The info of live channelId (code 5). */
    public void getChannelInfo(int channelId) {
        send(CHANNEL_PATH, channelId, 5, ChannelResponse.class);
    }

    /** The info of record recordId (code 11); the second argument is not sent. */
    public void getRecord(int recordId, boolean withMessages) {
        send(RECORD_PATH, recordId, 11, RecordResponse.class);
    }

    /** Deletes the signed-in anchor's record recordId (code 10). */
    public void deleteRecord(int recordId) {
        send(DELETE_PATH, recordId, 10, ChannelResponse.class);
    }

    private static void send(String path, int id, final int code, final Class<?> type) {
        LiveRequests.get(path, Collections.singletonMap("id", String.valueOf(id)), new LiveRequests.Answer() {
            @Override
            public void onAnswer(JsonObject reply) {
                // a delete's answer carries no channel: data other than an object is not read
                if (reply != null && reply.has("data") && !reply.get("data").isJsonObject()) {
                    reply.remove("data");
                }
                EventBus.getDefault().post(new ChannelEvent(code, reply != null,
                        reply == null ? null : new Gson().fromJson(reply, type)));
            }
        });
    }
}
