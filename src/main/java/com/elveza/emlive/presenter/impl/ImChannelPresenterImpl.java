package com.elveza.emlive.presenter.impl;

import com.elveza.android.im.IMRegistry;
import com.elveza.android.im.IMSender;
import com.elveza.android.im.bean.InternalProtocolMessage;
import com.elveza.android.im.listener.ChannelMessageDispatcher;
import com.elveza.emlive.presenter.RoomPresenter;
import com.elveza.emlive.view.contract.GiftSendView2;

/**
 * A live room's IM room: the user's messages go into the channel through the IM socket (shown at
 * once as the user's own line, or as not sent when the socket is down). Leaving sends the room's
 * cancel signal. The room messages the socket reads reach the view (as a dispatcher in IMRegistry)
 * until release.
 */
public class ImChannelPresenterImpl implements RoomPresenter, ChannelMessageDispatcher {
    private GiftSendView2 view;

    public ImChannelPresenterImpl(GiftSendView2 view) {
        this.view = view;
        IMRegistry.addChannelMessageDispatcher(this);
    }

    @Override
    public void dispatch(InternalProtocolMessage message) {
        GiftSendView2 target = view;
        if (target != null) {
            target.onProtocolMessage(message.getMessage());
        }
    }

    @Override
    public void sendMessage(int channelId, String messageJson) {
        if (view == null) {
            return;
        }
        if (IMSender.sendChannelMessage(channelId, messageJson, System.currentTimeMillis())) {
            view.handleUserMessageText(messageJson);
        } else {
            view.onSendMessageFailed(messageJson);
        }
    }

    @Override
    public void leaveChannel(int channelId) {
        com.elveza.emlive.sdk.im.ImManager.leaveChannel(channelId);
        if (view != null) {
            view.onLeaveChannelSucceed();
        }
    }

    @Override
    public void release() {
        IMRegistry.removeChannelMessageDispatcher(this);
        view = null;
    }
}
