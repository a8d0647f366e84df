/*
 * Each server call goes through DirectMessageSender.callDirectMessage with an action name and a
 * flat name-value array, and its OkHttp callback runs off the main thread. Results go back through
 * onMain, which posts to the main looper and drops them once detach has cleared the view. Text
 * messages are stored in DirectMessageManager when createTextMessage builds them, and gifts when
 * sendGift starts. The local send time in milliseconds, set by newMessage, is the key each send
 * result carries back so the view can match it to its message. Follow uses a Retrofit call through
 * UserApiClient instead and checks the view itself.
 */
package com.elveza.emlive.presenter.impl;

import android.os.Handler;
import android.os.Looper;

import com.elveza.emlive.presenter.DMMessagePresenter;
import com.elveza.emlive.sdk.DirectMessageSender;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.directmessage.DirectMessageManager;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.SendDMGiftMessageResponse;
import com.elveza.emlive.sdk.user.api.UserApiClient;
import com.elveza.emlive.sdk.user.model.AddFollowResponse;
import com.elveza.emlive.view.contract.DMMessageView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The presenter of a direct-message conversation page: it loads the signed-in user's messages
 * when made, sends texts and gifts through DirectMessageSender, follows the other side, and tells
 * the page on the main thread; after detach it tells nothing.
 */
public class DMMessagePostPresenter implements DMMessagePresenter {

    /**
     * Shown in place of a server message when a send reply could not be parsed or a follow answer
     * had no body.
     */
    private static final String NETWORK_ERROR = "网络不佳";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DMMessageView view;

    public DMMessagePostPresenter(DMMessageView view) {
        this.view = view;
        // Loading starts as soon as the presenter exists; the view is already set on the line
        // above, and onMain drops the answer if detach runs first.
        loadMessages();
    }

    private void loadMessages() {
        // The empty array means the action sends no parameters; a network failure is ignored, so
        // the page keeps what it shows.
        DirectMessageSender.getInstance().callDirectMessage("GetMessages", new String[0], new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The reply is read as a tree so result and data can be checked before
                    // mapping; a null body, a non-object reply or a missing result field throws
                    // and ends in the catch.
                    JsonObject reply = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    if (reply.get("result").getAsInt() != 1 || !reply.has("data")) {
                        return;
                    }
                    // The TypeToken keeps the generic element type, so Gson builds DMMessage items
                    // rather than maps.
                    final List<DMMessage> messages = new Gson().fromJson(reply.get("data"), new TypeToken<List<DMMessage>>() {
                    }.getType());
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            view.onMessagesLoaded(messages);
                        }
                    });
                } catch (RuntimeException e) {
                    // an answer that is no message list loads nothing
                } finally {
                    response.close();
                }
            }
        });
    }

    @Override
    public DMMessage createTextMessage(String userId, String text) {
        DMMessage message = newMessage(userId, DMMessage.TYPE_TEXT, text);
        // The message joins the receiver's conversation at once; createTextMessage itself sends
        // nothing, and sendMessage does the sending.
        DirectMessageManager.addMessage(userId, message);
        return message;
    }

    @Override
    public void sendMessage(final DMMessage message) {
        // Captured before the request because every callback reports by this timestamp, so the
        // page can tell which message the result belongs to.
        final long sendTime = message.getLocalSendTime();
        DirectMessageSender.getInstance().callDirectMessage("SendMessage",
                new String[] {"receiver_id", message.getReceiverId(), "content", message.getContent()}, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                view.onNetworkError(sendTime);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        com.elveza.emlive.sdk.Response parsed = null;
                        try {
                            // Parsing runs on the callback thread; a null body or malformed JSON
                            // leaves parsed null, which the main-thread step reports as a failed
                            // send with NETWORK_ERROR.
                            parsed = new Gson().fromJson(response.body().string(), com.elveza.emlive.sdk.Response.class);
                        } catch (RuntimeException e) {
                            // an answer that is no JSON counts as a failed send
                        } finally {
                            response.close();
                        }
                        // Copied into a final local so the posted Runnable can read it.
                        final com.elveza.emlive.sdk.Response reply = parsed;
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                // Only result 1 is success; any other result passes the server's
                                // message on to onSendError.
                                if (reply != null && reply.getResult() == 1) {
                                    view.onSendSuccess(sendTime, reply.getMessage());
                                } else {
                                    view.onSendError(sendTime, reply == null ? NETWORK_ERROR : reply.getMessage());
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void resendMessage(DMMessage message) {
        // State 0 is what newMessage gives a fresh message; the same local send time is kept, so
        // the new result updates the same message in the view.
        message.setSendState(0);
        sendMessage(message);
    }

    @Override
    public void sendGift(String userId, String giftNo, int count) {
        DMMessage message = newMessage(userId, DMMessage.TYPE_GIFT, giftNo);
        DirectMessageManager.addMessage(userId, message);
        // Unlike text, the gift is put on the page by this presenter right away, before the server
        // answers.
        view.onNewMessage(message);
        final long sendTime = message.getLocalSendTime();
        DirectMessageSender.getInstance().callDirectMessage("SendGift",
                new String[] {"receiver_id", userId, "gift_no", giftNo, "gift_count", String.valueOf(count)}, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                // -1 is passed when there is no parsed reply; otherwise the
                                // server's own result code goes to onSendGiftError.
                                view.onSendGiftError(-1, sendTime);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        SendDMGiftMessageResponse parsed = null;
                        try {
                            parsed = new Gson().fromJson(response.body().string(), SendDMGiftMessageResponse.class);
                        } catch (RuntimeException e) {
                            // an answer that is no JSON counts as a failed gift
                        } finally {
                            response.close();
                        }
                        final SendDMGiftMessageResponse reply = parsed;
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                if (reply != null && reply.getResult() == 1) {
                                    view.onSendGiftSuccess(reply, sendTime);
                                } else {
                                    view.onSendGiftError(reply == null ? -1 : reply.getResult(), sendTime);
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void followUser(String userId, int channelId) {
        UserApiClient.addFollow(userId, channelId).enqueue(new retrofit2.Callback<AddFollowResponse>() {
            @Override
            public void onResponse(retrofit2.Call<AddFollowResponse> call, retrofit2.Response<AddFollowResponse> response) {
                // These Retrofit callbacks do not go through onMain, so the view check is made
                // here directly.
                if (view == null) {
                    return;
                }
                AddFollowResponse reply = response.body();
                if (reply != null && reply.getResult() == 1) {
                    view.onFollowSuccess(reply.getMessage());
                } else {
                    // A missing body, as Retrofit gives for an HTTP error status, is reported as
                    // NETWORK_ERROR; a refusal shows the server's message.
                    view.showError(reply == null ? NETWORK_ERROR : reply.getMessage());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<AddFollowResponse> call, Throwable t) {
                if (view != null) {
                    view.showError(NETWORK_ERROR);
                }
            }
        });
    }

    @Override
    public void detach() {
        // Only the view is cleared; calls already running go on, and their results are dropped by
        // onMain or by the follow checks.
        view = null;
    }

    private static DMMessage newMessage(String userId, int contentType, String content) {
        DMMessage message = new DMMessage();
        // Without a signed-in account, the sender id stays null.
        message.setSenderId(AccountManager.isLoggedIn() ? AccountManager.getAccount2().getUid() : null);
        message.setReceiverId(userId);
        message.setContent(content);
        message.setContentType(contentType);
        // Two clock reads: milliseconds as the local key, and whole seconds as an int for the send
        // time, so 12,345 ms would give 12.
        message.setLocalSendTime(System.currentTimeMillis());
        message.setSendDateTime((int) (System.currentTimeMillis() / 1000));
        message.setSendState(0);
        return message;
    }

    /** Runs on the main thread while a page is attached. */
    private void onMain(final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    runnable.run();
                }
            }
        });
    }
}
