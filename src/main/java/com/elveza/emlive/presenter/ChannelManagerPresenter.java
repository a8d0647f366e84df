package com.elveza.emlive.presenter;

import com.elveza.emlive.sdk.im.model.GagOnChannelUsersItem;

import java.util.List;

/**
 * A room manager's actions on its viewers: gag them (for the time each item gives) or lift it.
 */
public interface ChannelManagerPresenter {
    void gagOn(int channelId, List<GagOnChannelUsersItem> users);

    void gagOff(int channelId, List<String> userIds);

    void destroy();
}
