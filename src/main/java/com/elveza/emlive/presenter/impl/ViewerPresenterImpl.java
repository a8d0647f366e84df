/*
 * Serves a live room's top viewers, following and danmaku through three clients: LiveRequests,
 * UserApiClient and GiftRequests. Each Retrofit answer goes through post, which runs it on the
 * main thread only while the view is still there, so release just clears the view and lets
 * requests already sent finish. anchorId and channelId carry over between calls: follow sends the
 * channel last passed to fetchViewerList, and unfollow uses the anchor from loadChannel or from
 * the last follow.
 */
package com.elveza.emlive.presenter.impl;

import android.os.Handler;
import android.os.Looper;

import com.elveza.emlive.presenter.ChannelPresenter;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.gift.model.SendBarrageResponse;
import com.elveza.emlive.sdk.gift.network.GiftRequests;
import com.elveza.emlive.sdk.im.model.GetTopUserResponse;
import com.elveza.emlive.sdk.user.api.UserApiClient;
import com.elveza.emlive.sdk.user.model.AddFollowResponse;
import com.elveza.emlive.view.contract.ViewerListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * A live room's channel presenter: the room's top viewers (the IM host's GetTopUser), following
 * and unfollowing the anchor (the live host's AddFollow/CancelFollow) and paid danmaku (the gift
 * host's SendBarrage, paid from the diamond balance). Answers reach the view on the main thread
 * until release; result 1 is a success.
 */
public class ViewerPresenterImpl implements ChannelPresenter {
    static final String TOP_USER_PATH = "/LVBIM/api/IM/GetTopUser";
    /** The gift host's refusal of a danmaku the balance cannot pay. */
    static final String NO_BALANCE = "余额不足";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ViewerListView view;
    /**
     * Set by loadChannel and by follow; unfollow takes no argument and uses this, which is null if
     * neither has run.
     */
    private String anchorId;
    /**
     * Stays -1 until fetchViewerList runs, and follow sends -1 until then.
     */
    private int channelId = -1;

    public ViewerPresenterImpl(ViewerListView view) {
        this.view = view;
    }

    /** The room's anchor: the one followed and unfollowed from now on. */
    @Override
    public void loadChannel(String anchorId) {
        this.anchorId = anchorId;
        if (view != null) {
            view.initExtras();
        }
    }

    @Override
    public void fetchViewerList(int channelId) {
        // Kept so that a later follow is tied to this channel.
        this.channelId = channelId;
        Map<String, String> params = new HashMap<String, String>();
        params.put("channel_id", String.valueOf(channelId));
        LiveRequests.get(TOP_USER_PATH, params, new LiveRequests.Answer() {
            @Override
            public void onAnswer(JsonObject reply) {
                // Only an ok answer reaches the view, parsed whole into GetTopUserResponse; other
                // answers are dropped without telling the view.
                if (view != null && LiveRequests.ok(reply)) {
                    view.onGetTopUser(new Gson().fromJson(reply, GetTopUserResponse.class));
                }
            }
        });
    }

    @Override
    public void follow(String anchorId) {
        this.anchorId = anchorId;
        UserApiClient.addFollow(anchorId, channelId).enqueue(new Callback<AddFollowResponse>() {
            @Override
            public void onResponse(Call<AddFollowResponse> call, retrofit2.Response<AddFollowResponse> response) {
                final AddFollowResponse body = response.body();
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Result 1 is the only success; anything else, a missing body included,
                        // gives onFollowFailed the service's message or null.
                        if (body != null && body.getResult() == 1) {
                            view.onFollowSucceed(body.getMessage());
                        } else {
                            view.onFollowFailed(body == null ? null : body.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<AddFollowResponse> call, Throwable t) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure carries no message.
                        view.onFollowFailed(null);
                    }
                });
            }
        });
    }

    @Override
    public void unfollow() {
        UserApiClient.cancelFollow(anchorId).enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                final Response body = response.body();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (body != null && body.getResult() == 1) {
                            view.onUnfollow();
                        } else {
                            // A failed unfollow also goes to onFollowFailed, so the view has one
                            // failure path for both directions.
                            view.onFollowFailed(body == null ? null : body.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        view.onFollowFailed(null);
                    }
                });
            }
        });
    }

    @Override
    public void sendDanmu(final String text, int channelId) {
        GiftRequests.sendBarrage(text, channelId).enqueue(new Callback<SendBarrageResponse>() {
            @Override
            public void onResponse(Call<SendBarrageResponse> call, retrofit2.Response<SendBarrageResponse> response) {
                final SendBarrageResponse body = response.body();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (body != null && body.getResult() == 1) {
                            // On success the sent text comes back with the coin value from the
                            // answer.
                            view.onSendMessage(text, body.getCoin());
                        } else if (body != null && NO_BALANCE.equals(body.getMessage())) {
                            view.onSendDanmuResult(2, body.getMessage());
                        } else {
                            view.onSendDanmuResult(0, body == null ? null : body.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<SendBarrageResponse> call, Throwable t) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        view.onSendDanmuResult(0, null);
                    }
                });
            }
        });
    }

    @Override
    public void release() {
        // Requests already sent are not cancelled; post drops their answers.
        view = null;
    }

    private void post(final Runnable action) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the action runs, not when it is posted, so an answer that arrives
                // after release is dropped.
                if (view != null) {
                    action.run();
                }
            }
        });
    }
}
