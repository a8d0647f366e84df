package com.elveza.service.live.bean;

import java.util.List;

/**
 * A page of the live list: result 0 for success, the channels of the page, and the count of all
 * channels.
 */
public class ChannelListResp {

    private int result;
    private int count;
    private List<Channel> channels;

    public int getResult() {
        return result;
    }

    public int getCount() {
        return count;
    }

    public List<Channel> getChannels() {
        return channels;
    }
}
