package com.elveza.android.im.listener;

/**
 * What a room's screen hears from its IM presenter: messages, the send result of its own chat
 * messages, entering the room, the poll tick, and that the IM service is not running.
 */
public interface ChannelMessageListener {
    void onMessage(int protocol, Object data);

    void onSendSuccess(String content);

    void onSendFailed(String content);

    void onTick(int duration);

    void onJoinChannel(boolean notifyServer, boolean useTcp);

    void onServiceNotRunning();

    void onEnterChannelSuccess();

    void onEnterChannelFailed(String message);
}
