/*
 * Sends a block or unblock request, with the target user and room as parameters, and maps the
 * reply onto the view. There are three outcomes per action: a network error when no reply came, or
 * succeed or failed with the reply's message. One send routine serves both actions, and the add
 * flag chooses which set of callbacks runs. destroy clears the view, after which late replies are
 * dropped.
 */
package com.elveza.emlive.presenter.impl;

import com.elveza.emlive.view.contract.BlackView;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Blocks or unblocks the user userId for the signed-in account on the live host (ADD_PATH and
 * REMOVE_PATH, this app's own paths), from the live room channelId (-1 outside a room).
 */
public class BlackPresenter {
    static final String ADD_PATH = "/LVB/api/UserAction/AddBlack";
    static final String REMOVE_PATH = "/LVB/api/UserAction/RemoveBlack";

    private BlackView view;
    private final String userId;

    public BlackPresenter(BlackView view, String userId) {
        this.view = view;
        this.userId = userId;
    }

    public void addBlack(int channelId) {
        send(ADD_PATH, channelId, true);
    }

    public void removeBlack(int channelId) {
        send(REMOVE_PATH, channelId, false);
    }

    /**
     * channelId is sent as decimal text, so -1 becomes "-1". The user id is put as given.
     */
    private void send(String path, int channelId, final boolean add) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("channel_id", String.valueOf(channelId));
        LiveRequests.get(path, params, new LiveRequests.Answer() {
            @Override
            public void onAnswer(JsonObject reply) {
                if (view == null) {
                    return;
                }
                // A null reply means no answer came. It is kept apart from a reply that the
                // service refused.
                if (reply == null) {
                    if (add) {
                        view.onAddBlackNetworkErr();
                    } else {
                        view.onRemoveBlackNetworkErr();
                    }
                } else if (LiveRequests.ok(reply)) {
                    if (add) {
                        view.onAddBlackSucceed(LiveRequests.message(reply));
                    } else {
                        view.onRemoveBlackSucceed(LiveRequests.message(reply));
                    }
                } else if (add) {
                    view.onAddBlackFailed(LiveRequests.message(reply));
                } else {
                    view.onRemoveBlackFailed(LiveRequests.message(reply));
                }
            }
        });
    }

    public void destroy() {
        view = null;
    }
}
