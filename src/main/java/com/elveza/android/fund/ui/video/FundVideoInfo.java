package com.elveza.android.fund.ui.video;

import java.io.Serializable;

/**
 * The video of an article, as its videoInfo JSON gives it: the file's address, its play time and
 * its size, as display text.
 */
public class FundVideoInfo implements Serializable {

    private String videoSrc;
    private String videoTime;
    private String videoSize;

    public String getVideoSrc() {
        return videoSrc;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public String getVideoSize() {
        return videoSize;
    }
}
