// Stand-in for the Tencent live SDK's push settings (com.tencent.rtmp): it keeps what it is given.
package com.tencent.rtmp;

/**
 * Settings are only stored; nothing encodes video, and TXLivePusher.switchCamera alone reads one,
 * flipping frontCamera.
 */
public class TXLivePushConfig {
    boolean frontCamera = true;
    int videoResolution;
    int videoBitrate;
    int maxVideoBitrate;
    int minVideoBitrate;
    boolean autoAdjustBitrate;
    boolean autoAdjustResolution;
    int connectRetryCount;
    int connectRetryInterval;

    public void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    public void setVideoResolution(int resolution) {
        videoResolution = resolution;
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public void setMaxVideoBitrate(int bitrate) {
        maxVideoBitrate = bitrate;
    }

    public void setMinVideoBitrate(int bitrate) {
        minVideoBitrate = bitrate;
    }

    public void setAutoAdjustBitrate(boolean auto) {
        autoAdjustBitrate = auto;
    }

    public void setAutoAdjustResolution(boolean auto) {
        autoAdjustResolution = auto;
    }

    public void setConnectRetryCount(int count) {
        connectRetryCount = count;
    }

    public void setConnectRetryInterval(int seconds) {
        connectRetryInterval = seconds;
    }
}
