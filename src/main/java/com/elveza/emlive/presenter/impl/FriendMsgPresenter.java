package com.elveza.emlive.presenter.impl;

import android.os.Handler;
import android.os.Looper;

import com.elveza.emlive.sdk.DirectMessageSender;
import com.elveza.emlive.sdk.directmessage.DirectMessageManager;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.view.contract.FriendMsgView;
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
 * The presenter of a conversation list: when made it fetches the messages the server holds for
 * the signed-in user, keeps them in DirectMessageManager's conversations and has the list read
 * them again on the main thread; after release it tells nothing.
 */
public class FriendMsgPresenter {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FriendMsgView view;

    public FriendMsgPresenter(FriendMsgView view) {
        this.view = view;
        DirectMessageSender.getInstance().callDirectMessage("GetMessages", new String[0], new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JsonObject reply = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    if (reply.get("result").getAsInt() != 1 || !reply.has("data")) {
                        return;
                    }
                    List<DMMessage> messages = new Gson().fromJson(reply.get("data"), new TypeToken<List<DMMessage>>() {
                    }.getType());
                    for (int i = messages.size() - 1; i >= 0; i--) {
                        DirectMessageManager.addReceivedMessage(messages.get(i));
                    }
                } catch (RuntimeException e) {
                    // an answer that is no message list changes nothing
                    return;
                } finally {
                    response.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (FriendMsgPresenter.this.view != null) {
                            FriendMsgPresenter.this.view.refreshSessions();
                        }
                    }
                });
            }
        });
    }

    public void release() {
        view = null;
    }
}
