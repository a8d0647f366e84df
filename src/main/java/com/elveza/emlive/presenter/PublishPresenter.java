package com.elveza.emlive.presenter;

import com.elveza.service.live.bean.Channel;

/** Opens, resumes and watches the anchor's own room on the live host. */
public interface PublishPresenter {
    void startLive(String title, String location, String labelId);

    void resumeChannel(Channel channel);

    void loadChannelInfo(int channelId);

    void destroy();
}
