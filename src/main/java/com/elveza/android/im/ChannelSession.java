package com.elveza.android.im;

import android.os.Handler;
import android.os.Looper;

import com.elribex.android.util.haitunutil.Logger;
import com.elveza.android.im.bean.ChannelMessagePacket;
import com.elveza.android.im.bean.InternalProtocolMessage;
import com.elveza.android.im.listener.ChannelMessageDispatcher;
import com.elveza.android.im.prompt.ChannelMessageParser;

import java.io.IOException;
import java.util.List;

/**
 * A presenter's room session: takes the room messages the socket reads (as a dispatcher in
 * IMRegistry), parses them and hands each to the controller with its index, and ticks the
 * controller's poll every ten seconds with the seconds since the start.
 */
final class ChannelSession implements ChannelMessageDispatcher {
    private static final int TICK_SECONDS = 10;
    private final ChannelController controller;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int elapsed;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            elapsed += TICK_SECONDS;
            controller.onPollTick(elapsed);
            handler.postDelayed(this, TICK_SECONDS * 1000L);
        }
    };

    ChannelSession(ChannelController controller) {
        this.controller = controller;
    }

    void start() {
        IMRegistry.addChannelMessageDispatcher(this);
        handler.postDelayed(tick, TICK_SECONDS * 1000L);
    }

    void stop() {
        IMRegistry.removeChannelMessageDispatcher(this);
        handler.removeCallbacks(tick);
    }

    @Override
    public void dispatch(InternalProtocolMessage message) {
        try {
            List<ChannelMessagePacket> packets = ChannelMessageParser.parseMessage(message.getMessage());
            for (ChannelMessagePacket packet : packets) {
                controller.dispatchMessage(packet.getMsgIndex(), packet.getProtocol(), packet.getData());
            }
        } catch (IOException e) {
            Logger.error("em_im parse channel message exception", e);
        }
    }
}
