package com.elveza.avemlivesdkandroid;

/** What the push settings (AVEMLivePushConfig) share: the bounds of the video bitrate. */
public class AVEMBaseConfig {
    protected int mMaxVideoBitrate;
    protected int mMinVideoBitrate;
}
