/*
 * Holds playback tuning values that callers set before handing the object to LivePlayer.setConfig.
 * The fields are package-private, so LivePlayer reads them directly. LivePlayer uses the retry
 * count and interval as reconnect options and as the recording writer's reconnect parameters.
 */
package com.elveza.emlivesdkandroid;

public class StreamConfig {
    int mCacheTime = 5;
    int mMaxAutoAdjustCacheTime = 5;
    int mMinAutoAdjustCacheTime = 1;
    /**
     * Defaults 4 and 3, passed to the player as long option values without unit conversion.
     */
    int mConnectRetryCount = 4;
    int mConnectRetryInterval = 3;
    boolean mAutoAdjustCacheTime = true;
    int mPlayAudioChannelMode = 0;

    public void setCacheTime(int cacheTime){
        this.mCacheTime = cacheTime;
    }

    public void setAutoAdjustCacheTime(boolean autoAdjustCacheTime){
        this.mAutoAdjustCacheTime = autoAdjustCacheTime;
    }

    public void setMaxAutoAdjustCacheTime(int maxCacheTime){
        this.mMaxAutoAdjustCacheTime = maxCacheTime;
    }

    public void setMinAutoAdjustCacheTime(int minCacheTime){
        this.mMinAutoAdjustCacheTime = minCacheTime;
    }

    public void setConnectRetryCount(int connectRetryCount){
        this.mConnectRetryCount = connectRetryCount;
    }

    public void setConnectRetryInterval(int connectRetryInterval){
        this.mConnectRetryInterval = connectRetryInterval;
    }

    public void setPlayAudioChannelMode(int playAudioChannelMode){
        this.mPlayAudioChannelMode = playAudioChannelMode;
    }
}
