/*
 * Runs three independent requests, each ending in a view callback. prepareChannel parses the
 * reply's data into a Channel. enterChannel parses data.integratedUser into an IntegratedUser.
 * sendGift enqueues a Retrofit call and reports the outcome with a GiftSendRecord built before
 * sending. The first two go through LiveRequests and check the view in their answer. The gift
 * answers go through post, which checks the view again on the main looper, since release may have
 * cleared it by then.
 */
package com.elveza.emlive.presenter.impl;

import android.os.Handler;
import android.os.Looper;

import com.elveza.emlive.presenter.ChannelPresenter2;
import com.elveza.emlive.sdk.gift.model.SendGiftResponse;
import com.elveza.emlive.sdk.gift.network.GiftRequests;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.emlive.view.contract.LivePlayCallback;
import com.elveza.service.live.bean.Channel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * A viewer's live room presenter: the room from the live host (GetChannel), the IM room entered as
 * the IM host knows the signed-in user (AuthUser: the user's gags and prompts), and gifts sent to
 * the anchor through the gift host (SendGift, paid from the diamond balance). Answers reach the view
 * on the main thread until release.
 */
public class ChannelPresenterImpl implements ChannelPresenter2 {
    static final String CHANNEL_PATH = "/LVB/api/Channel/GetChannel";
    static final String IM_USER_PATH = "/LVBIM/api/IM/AuthUser";

    /**
     * Used only by post, for the gift callbacks.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LivePlayCallback view;

    public ChannelPresenterImpl(LivePlayCallback view) {
        this.view = view;
    }

    @Override
    public void prepareChannel(int channelId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(channelId));
        LiveRequests.get(CHANNEL_PATH, params, new LiveRequests.Answer() {
            @Override
            public void onAnswer(JsonObject reply) {
                if (view == null) {
                    return;
                }
                // An ok reply that lacks data counts as a failure, so onChannelLoaded2 only ever
                // receives a parsed Channel.
                if (LiveRequests.ok(reply) && reply.has("data")) {
                    view.onChannelLoaded2(new Gson().fromJson(reply.get("data"), Channel.class));
                } else {
                    view.onChannelInfoFailed();
                }
            }
        });
    }

    @Override
    public void enterChannel(int channelId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channel_id", String.valueOf(channelId));
        LiveRequests.get(IM_USER_PATH, params, new LiveRequests.Answer() {
            @Override
            public void onAnswer(JsonObject reply) {
                if (view == null) {
                    return;
                }
                // data must be a JSON object. For example, {"data":{"integratedUser":{...}}}
                // yields the user, while an ok reply without integratedUser falls to the failure
                // branch.
                JsonObject data = LiveRequests.ok(reply) && reply.has("data") ? reply.getAsJsonObject("data") : null;
                if (data != null && data.has("integratedUser")) {
                    view.onImUserLoaded(new Gson().fromJson(data.get("integratedUser"), IntegratedUser.class));
                } else {
                    String message = LiveRequests.message(reply);
                    // The second argument separates no reply (-1) from a reply that came but
                    // failed or lacked the user (0).
                    view.onEnterImChannelFailed(message, reply == null ? -1 : 0);
                }
            }
        });
    }

    @Override
    public void sendGift(int giftNo, String giftName, int channelId, String anchorId, int sendNum, boolean addCombo,
                         int combo, int prize) {
        // The record captures this request's own values, so either callback can report which gift
        // it was.
        final GiftSendRecord record = new GiftSendRecord(giftNo, giftName, sendNum, addCombo, combo, prize);
        GiftRequests.sendGift(giftNo, channelId, anchorId, sendNum, addCombo, combo, prize)
                .enqueue(new Callback<SendGiftResponse>() {
                    @Override
                    public void onResponse(Call<SendGiftResponse> call, retrofit2.Response<SendGiftResponse> response) {
                        // Retrofit gives a null body for a non-2xx response, which then takes the
                        // last branch with a null message.
                        final SendGiftResponse body = response.body();
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (body != null && body.getResult() == 1) {
                                    // Success passes the reply's coin value and reason 0.
                                    view.onGiftSendSucceed(record, body.getCoin(), 0);
                                } else if (body != null && ViewerPresenterImpl.NO_BALANCE.equals(body.getMessage())) {
                                    view.onGiftSendFailed(record, 2, body.getMessage());
                                } else {
                                    view.onGiftSendFailed(record, 0, body == null ? null : body.getMessage());
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<SendGiftResponse> call, Throwable t) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // A transport failure gets reason 0 and no message, the same shape
                                // as a non-2xx response.
                                view.onGiftSendFailed(record, 0, null);
                            }
                        });
                    }
                });
    }

    @Override
    public void release() {
        // Only the view is cleared. Requests already sent still complete, and the view checks drop
        // their answers.
        view = null;
    }

    /**
     * Wraps a gift outcome so it runs on the main looper, and only if release has not cleared the
     * view by then.
     */
    private void post(final Runnable action) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    action.run();
                }
            }
        });
    }
}
