package com.elveza.android.constants;

/**
 * The channel (the app or platform a live broadcast was shared to) of the share being reported,
 * kept until the share service has sent it; null when none is pending.
 */
public class ChannelHolder {

    private static String channel;

    public static synchronized String getChannel() {
        return channel;
    }

    public static synchronized void setChannel(String value) {
        channel = value;
    }
}
