package com.elveza.emlive.presenter.impl;

import com.elveza.android.im.IMSender;
import com.elveza.emlive.presenter.RoomPresenter;
import com.elveza.emlive.view.contract.GiftSendView2;

/**
 * A live room's IM room: the user's messages go into the channel through the IM socket (shown at
 * once as the user's own line, or as not sent when the socket is down). Leaving sends the room's
 * cancel signal.
 */
public class ImChannelPresenterImpl implements RoomPresenter {
    private GiftSendView2 view;

    public ImChannelPresenterImpl(GiftSendView2 view) {
        this.view = view;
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
        view = null;
    }
}
