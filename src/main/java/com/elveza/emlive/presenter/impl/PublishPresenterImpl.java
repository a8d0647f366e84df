/*
 * Drives the anchor's room through two live-host calls. startLive sends the title, location and
 * label, with null sent as an empty string, to START_PATH and passes the returned channel to
 * updateChannelInfo; a refusal or no answer shows nothing. resumeChannel and loadChannelInfo both
 * read CHANNEL_PATH by id. resume restarts publishing on a found channel whose state is not 3 and
 * otherwise calls onShowPublisher2, while loadChannelInfo reacts only to state 3. destroy drops
 * the view, so later answers are ignored.
 */
package com.elveza.emlive.presenter.impl;

import com.elveza.emlive.presenter.PublishPresenter;
import com.elveza.emlive.view.contract.PublishView;
import com.elveza.service.live.bean.Channel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The anchor's publish presenter on the live host: StartChannel opens the signed-in anchor's room
 * under the title the release form gives, at its location and label, GetChannel finds a resumed room still open or the watched room ended. Answers
 * reach the view until destroy.
 */
public class PublishPresenterImpl implements PublishPresenter {
    static final String START_PATH = "/LVB/api/Channel/StartChannel";
    static final String CHANNEL_PATH = "/LVB/api/Channel/GetChannel";

    private PublishView view;

    public PublishPresenterImpl(PublishView view) {
        this.view = view;
    }

    @Override
    public void startLive(String title, String location, String labelId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", title == null ? "" : title);
        params.put("location", location == null ? "" : location);
        params.put("label_id", labelId == null ? "" : labelId);
        LiveRequests.get(START_PATH, params, new LiveRequests.Answer() {
            @Override
            public void onAnswer(JsonObject reply) {
                // Null for no answer, a refusal or non-object data, so none of these reaches the
                // view.
                Channel channel = channel(reply);
                if (view != null && channel != null) {
                    view.updateChannelInfo(channel);
                }
            }
        });
    }

    @Override
    public void resumeChannel(final Channel channel) {
        // The channel must be non-null; only its id is sent.
        LiveRequests.get(CHANNEL_PATH, java.util.Collections.singletonMap("id", String.valueOf(channel.getId())),
                new LiveRequests.Answer() {
                    @Override
                    public void onAnswer(JsonObject reply) {
                        Channel found = channel(reply);
                        // A found channel with state 2 goes to restartPublish; state 3, a refusal
                        // or no answer goes to onShowPublisher2 while the view is set.
                        if (view != null && found != null && found.getState() != 3) {
                            view.restartPublish(found);
                        } else if (view != null) {
                            view.onShowPublisher2();
                        }
                    }
                });
    }

    @Override
    public void loadChannelInfo(int channelId) {
        LiveRequests.get(CHANNEL_PATH, java.util.Collections.singletonMap("id", String.valueOf(channelId)),
                new LiveRequests.Answer() {
                    @Override
                    public void onAnswer(JsonObject reply) {
                        Channel found = channel(reply);
                        // Other states and failures do nothing here.
                        if (view != null && found != null && found.getState() == 3) {
                            view.onShowPublisher2();
                        }
                    }
                });
    }

    @Override
    public void destroy() {
        view = null;
    }

    /**
     * Parses data as a Channel only when result is 1 and data is a JSON object; otherwise returns
     * null.
     */
    private static Channel channel(JsonObject reply) {
        return LiveRequests.ok(reply) && reply.has("data") && reply.get("data").isJsonObject()
                ? new Gson().fromJson(reply.get("data"), Channel.class) : null;
    }
}
