package com.elveza.emlive.presenter.impl;

import com.elveza.emlive.presenter.LiveReleasePresenter;
import com.elveza.emlive.sdk.channel.model.ChannelLabel;
import com.elveza.emlive.view.contract.LiveReleaseView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * The release form's labels from the live host (LABELS_PATH): result 1 carries them, -1 means not
 * signed in (message, then the login), 0 that the user cannot go live (message, page closes); no
 * answer is a network error. Answers reach the view until destroy.
 */
public class LiveReleasePresenterImpl implements LiveReleasePresenter {
    static final String LABELS_PATH = "/LVB/api/Channel/GetChannelLabList";

    private LiveReleaseView view;

    public LiveReleasePresenterImpl(LiveReleaseView view) {
        this.view = view;
    }

    @Override
    public void loadChannelLabels() {
        LiveRequests.get(LABELS_PATH, new HashMap<String, String>(), new LiveRequests.Answer() {
            @Override
            public void onAnswer(JsonObject reply) {
                if (view == null) {
                    return;
                }
                if (reply == null || !reply.has("result")) {
                    view.onNetworkError();
                } else if (LiveRequests.ok(reply) && reply.has("data") && reply.get("data").isJsonArray()) {
                    List<ChannelLabel> labels = new Gson().fromJson(reply.get("data"),
                            new TypeToken<List<ChannelLabel>>() { }.getType());
                    view.onChannelLabelsLoaded(labels);
                } else if (reply.get("result").getAsInt() == -1) {
                    view.showMessageAndRedirect(LiveRequests.message(reply));
                } else if (reply.get("result").getAsInt() == 0) {
                    view.showExitDialog(LiveRequests.message(reply));
                } else {
                    view.onChannelLabelsError();
                }
            }
        });
    }

    @Override
    public void destroy() {
        view = null;
    }
}
