package com.elveza.android.im;

/**
 * What a ChannelSession drives on its presenter: room messages read from the socket, the poll
 * tick, and joining the room again after the socket came back.
 */
interface ChannelController {
    void dispatchMessage(long index, int protocolType, Object data);

    void onPollTick(int duration);

    void joinChannel(boolean notifyServer, boolean useTcp);
}
