/*
 * Turns a list of gag entries, or a list of user ids, into comma-joined query parameters and sends
 * them through LiveRequests. It then calls the matching succeed or failed callback with the
 * reply's message. gagOn splits each entry into its user id and its expiration and keeps both
 * lists in the same order, so the nth expiration belongs to the nth id. destroy clears the view,
 * and any answer after that is ignored.
 */
package com.elveza.emlive.presenter.impl;

import android.text.TextUtils;

import com.elveza.emlive.presenter.ChannelManagerPresenter;
import com.elveza.emlive.sdk.im.model.GagOnChannelUsersItem;
import com.elveza.emlive.view.contract.ChannelGagView;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gags viewers of a room or lifts it through the live host (GAG_ON_PATH / GAG_OFF_PATH); the
 * outcome reaches the view with the server's message.
 */
public class ChannelManagerPresenterImpl implements ChannelManagerPresenter {
    static final String GAG_ON_PATH = "/LivecastForApp/GagOnChannelUsers";
    static final String GAG_OFF_PATH = "/LivecastForApp/GagOffChannelUsers";

    private ChannelGagView view;

    public ChannelManagerPresenterImpl(ChannelGagView view) {
        this.view = view;
    }

    @Override
    public void gagOn(int channelId, List<GagOnChannelUsersItem> users) {
        List<String> ids = new ArrayList<String>();
        List<String> expirations = new ArrayList<String>();
        // An empty list sends empty user_ids and expiration values.
        for (GagOnChannelUsersItem user : users) {
            ids.add(user.getIntegratedSysUserID());
            expirations.add(user.getExpiration());
        }
        Map<String, String> params = params(channelId, ids);
        // For example, entries (a, 10) and (b, 20) give user_ids "a,b" and expiration "10,20".
        params.put("expiration", TextUtils.join(",", expirations));
        LiveRequests.get(GAG_ON_PATH, params, new LiveRequests.Answer() {
            @Override
            public void onAnswer(JsonObject reply) {
                if (view == null) {
                    return;
                }
                // There is no separate network-error path: every reply that ok does not accept
                // goes to onGagOnFailed with LiveRequests.message of that reply.
                if (LiveRequests.ok(reply)) {
                    view.onGagOnSucceed(LiveRequests.message(reply));
                } else {
                    view.onGagOnFailed(LiveRequests.message(reply));
                }
            }
        });
    }

    @Override
    public void gagOff(int channelId, List<String> userIds) {
        LiveRequests.get(GAG_OFF_PATH, params(channelId, userIds), new LiveRequests.Answer() {
            @Override
            public void onAnswer(JsonObject reply) {
                if (view == null) {
                    return;
                }
                // gagOff follows the same rule as gagOn: anything ok rejects goes to the failed
                // callback.
                if (LiveRequests.ok(reply)) {
                    view.onGagOffSucceed(LiveRequests.message(reply));
                } else {
                    view.onGagOffFailed(LiveRequests.message(reply));
                }
            }
        });
    }

    /**
     * Used by both actions: channel_id as decimal text and user_ids comma-joined in list order.
     * For example, 7 and [a, b] give "7" and "a,b".
     */
    private static Map<String, String> params(int channelId, List<String> userIds) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channel_id", String.valueOf(channelId));
        params.put("user_ids", TextUtils.join(",", userIds));
        return params;
    }

    @Override
    public void destroy() {
        view = null;
    }
}
